package unnamed;

import android.view.View;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static HttpClient defaultFactory() {
        return CoreUtils.defaultClient();
    }

    /** The surface of a view is its root view's id, or View.NO_ID (-1) when it has none. */
    public static int surfaceIdOf(View view) {
        return view.getRootView().getId();
    }
}
