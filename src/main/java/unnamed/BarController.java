package unnamed;

import android.view.Window;

/** Sets whether the navigation bar is light (dark icons); one subclass per API level. */
public abstract class BarController {
    protected final Window window;
    protected final InsetsHelper insets;

    protected BarController(Window window, InsetsHelper insets) {
        this.window = window;
        this.insets = insets;
    }

    public abstract void setLightNavigationBars(boolean light);
}
