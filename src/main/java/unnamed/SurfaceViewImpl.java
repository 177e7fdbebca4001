/*
 * Keeps the state of serving a camera surface request through a SurfaceView; hasValidSurface
 * dereferences the holder and its view unchecked, so it relies on verifyState having passed first.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

/** Serves a camera's surface requests with a SurfaceView. */
public final class SurfaceViewImpl {
    public SurfaceViewProvider surfaceViewHolder;
    public boolean requestCancelled;
    public SurfaceRequest surfaceRequest;
    public EventDelivery eventDelivery;
    public Size surfaceSize;
    public boolean surfaceReady;

    public void verifyState() {
        Checks.checkState("The SurfaceView is not set up",
                surfaceViewHolder != null && surfaceViewHolder.surfaceView != null);
    }

    public boolean hasValidSurface() {
        Surface surface = surfaceViewHolder.surfaceView.getHolder().getSurface();
        // False for a null surface or one already released.
        return surface != null && surface.isValid();
    }
}
