package unnamed;

import java.io.Closeable;

/** Closing helpers for try/finally blocks. */
public final class CloseUtils {
    private CloseUtils() {
    }

    /**
     * Closes {@code closeable} while {@code cause} is being thrown; a failure to close is kept as a
     * suppressed exception of {@code cause} instead of replacing it.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static void close(AutoCloseable closeable) throws Exception {
        if (closeable != null) {
            closeable.close();
        }
    }
}
