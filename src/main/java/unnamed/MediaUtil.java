package unnamed;

import java.util.Arrays;

public final class MediaUtil {
    /** An unset time. */
    public static final long TIME_UNSET = -9223372036854775807L;

    private MediaUtil() {
    }

    /**
     * The index of the last element below value (or of the first equal one when inclusive), or 0 when there
     * is none. The array must be sorted ascending.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (--index >= 0 && array[index] == value) {
                // Moves to just before the first equal element.
            }
            if (inclusive) {
                index++;
            }
        }
        return Math.max(0, index);
    }

    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000L;
    }

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000L;
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /** A short bundle key for a field number: the number in base 36. */
    public static String keyFor(int field) {
        return Integer.toString(field, Character.MAX_RADIX);
    }
}
