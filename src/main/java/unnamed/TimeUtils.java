/*
 * Validates timeouts and buffer ranges, throwing on bad input rather than clamping it.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/** Timeout and range checks. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** A timeout in milliseconds; 0 means none. A positive value never rounds down to 0. */
    public static int duration(long amount, TimeUnit unit) {
        if (amount < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        // TimeUnit.toMillis truncates, so 500 microseconds becomes 0 and is rejected below.
        long millis = unit.toMillis(amount);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large");
        }
        if (millis == 0L && amount > 0L) {
            throw new IllegalArgumentException("timeout too small");
        }
        return (int) millis;
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is, and comparing size - offset avoids overflowing
        // offset + byteCount. Size 10, offset 4, count 7 throws since 6 < 7.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
