/*
 * Asks the window's insets controller to turn the light-navigation-bars appearance on or off.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** API 30+: the window insets controller's light-navigation-bars appearance. */
public class Api30BarController extends BarController {
    public Api30BarController(Window window, InsetsHelper insets) {
        super(window, insets);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        WindowInsetsController controller = window.getInsetsController();
        // Without a controller, the bar's appearance stays unchanged.
        if (controller == null) return;
        int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        // The mask limits the change to this bit. Passing 0 clears it and leaves the other
        // appearance bits as they were.
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }
}
