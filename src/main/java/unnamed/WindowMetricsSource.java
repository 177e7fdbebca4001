package unnamed;

import android.app.Activity;

/** Measures an activity's window. */
public interface WindowMetricsSource {
    WindowMetricsInfo computeWindowBounds(Activity activity, DensityProvider densityProvider);
}
