package unnamed;

import android.util.Log;

/** Failure helpers: fail and failWith throw, the others log and let the caller go on. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void fail(String message) {
        IllegalStateReporter.report(message);
    }

    /** Throws with the message prefix + value + suffix. */
    public static void failWith(String value, String suffix, String prefix) {
        throw new IllegalStateException(prefix + value + suffix);
    }

    public static void onUnsupportedType() {
        Log.w("ToastHelper", "Unsupported value type");
    }

    public static void logUnexpected() {
        Log.w("ToastHelper", "Unexpected state");
    }
}
