package unnamed;

import android.content.Context;

public final class ok4 {
    /** checkSelfPermission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int c(Context context, String permission) {
        return MainExecutor.checkPermission(context, permission);
    }
}
