package unnamed;

import android.view.View;

/** The view that hosts a screen; work for the screen is posted on it. */
public final class ScreenHost {
    public final View view;

    public ScreenHost(View view) {
        this.view = view;
    }
}
