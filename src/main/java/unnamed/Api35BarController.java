package unnamed;

import android.view.Window;

/** API 35+: the same appearance call as API 30; the system draws the bar edge-to-edge. */
public final class Api35BarController extends Api30BarController {
    public Api35BarController(Window window, InsetsHelper insets) {
        super(window, insets);
    }
}
