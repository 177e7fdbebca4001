package unnamed;

import android.view.View;

/** The view whose system-bar appearance the bar controllers change (the window's decor view). */
public final class InsetsHelper {
    public final View view;

    public InsetsHelper(View view) {
        this.view = view;
    }
}
