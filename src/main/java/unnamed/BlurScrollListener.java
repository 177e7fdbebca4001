package unnamed;

import android.view.ViewTreeObserver;

/** Redraws a BlurView when anything in its window scrolls, since the content under it moved. */
public final class BlurScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private final BlurView view;

    public BlurScrollListener(BlurView view) {
        this.view = view;
    }

    @Override
    public void onScrollChanged() {
        view.invalidate();
    }
}
