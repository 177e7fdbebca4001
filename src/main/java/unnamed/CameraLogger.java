/*
 * Thin wrappers that send camera debug and warning messages to Android's Log under the caller's
 * tag.
 */
package unnamed;

import android.util.Log;

/** The camera library's logger. */
public final class CameraLogger {
    private CameraLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
