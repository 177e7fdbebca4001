/*
 * Before each draw, compares the owning BlurView's window position with its target view's
 * position. It invalidates the blur when their offset differs from the stored offsetX and offsetY.
 * For example, own (100, 200) and target (0, 50) give offsets 100 and 150.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.Reference;

public final class PreDrawLocationListener implements ViewTreeObserver.OnPreDrawListener {

    public final BlurView owner;

    public PreDrawLocationListener(BlurView blurView) {
        this.owner = blurView;
    }

    @Override
    public final boolean onPreDraw() {

        BlurView blurView = this.owner;

        Reference<View> weakReference = blurView.targetViewRef;
        int[] targetLocation = blurView.targetWindowLocation;
        int[] ownLocation = blurView.windowLocation;

        // A missing reference, or a target that has been garbage-collected, skips the check.
        View view = weakReference != null ? weakReference.get() : null;
        if (view != null) {
            blurView.getLocationInWindow(ownLocation);
            view.getLocationInWindow(targetLocation);
            // Redraw when the offset to the target view has changed.
            if (ownLocation[0] - targetLocation[0] != blurView.offsetX || ownLocation[1] - targetLocation[1] != blurView.offsetY) {
                blurView.invalidate();
            }
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
