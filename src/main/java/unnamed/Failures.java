/*
 * Logs an unexpected failure with its stack trace under the tag Failures.
 */
package unnamed;

import android.util.Log;

public final class Failures {
    private Failures() {
    }

    public static void report(Throwable error) {
        Log.e("Failures", "Unexpected failure", error);
    }
}
