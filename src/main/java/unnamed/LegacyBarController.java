package unnamed;

import android.view.Window;

/** Before API 26 the navigation bar icons cannot be made dark; nothing changes. */
public final class LegacyBarController extends BarController {
    public LegacyBarController(Window window, InsetsHelper insets) {
        super(window, insets);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }
}
