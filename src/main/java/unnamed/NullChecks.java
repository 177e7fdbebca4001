package unnamed;

import android.util.Log;

public final class NullChecks {
    private NullChecks() {
    }

    /** Logs the missing value; the caller throws. */
    public static void report(String message) {
        Log.e("NullChecks", message);
    }
}
