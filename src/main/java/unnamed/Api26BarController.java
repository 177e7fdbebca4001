/*
 * Sets or clears the light-navigation-bar flag on the decor view held by the insets helper.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** API 26-29: the decor view's SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR. */
public final class Api26BarController extends BarController {
    public Api26BarController(Window window, InsetsHelper insets) {
        super(window, insets);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        View view = insets.view;
        int flags = view.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // The change keeps the view's other UI flags. For example, light=false masks out only this
        // bit.
        view.setSystemUiVisibility(light ? flags | flag : flags & ~flag);
    }
}
