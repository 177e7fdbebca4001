package unnamed;

import android.view.Window;

/** API 29: lets the app draw under a transparent navigation bar without a contrast scrim. */
public final class Api29WindowHelper {
    private Api29WindowHelper() {
    }

    public static void disableDecorFitting(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
