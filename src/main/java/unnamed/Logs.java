/*
 * Writes warnings to the Android log, tagged by the calling class's simple name.
 */
package unnamed;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void warning(Class source, String format, Object... args) {
        // A null locale makes String.format apply no localization to the arguments.
        Log.w(source.getSimpleName(), String.format(null, format, args));
    }
}
