package unnamed;

import android.util.Log;

/** Logs an error with its cause. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
