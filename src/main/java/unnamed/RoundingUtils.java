package unnamed;

public final class RoundingUtils {
    private RoundingUtils() {
    }

    /** Rounds half up to the nearest int; NaN cannot be rounded. */
    public static int round(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        TimeUtils.checkOffsetAndCount(size, offset, byteCount);
    }
}
