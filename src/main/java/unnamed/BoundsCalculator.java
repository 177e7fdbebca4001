/*
 * Returns an activity's current window bounds, read from the window manager's current window
 * metrics, through one shared instance.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/** Works out an activity window's bounds. */
public final class BoundsCalculator {
    private static final BoundsCalculator INSTANCE = new BoundsCalculator();

    public static BoundsCalculator getInstance() {
        return INSTANCE;
    }

    public Rect computeBounds(Activity activity) {
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }
}
