package unnamed;

import android.view.SurfaceView;

/** A preview's SurfaceView and the implementation that feeds it. */
public final class SurfaceViewProvider {
    public SurfaceView surfaceView;
    public SurfaceViewImpl impl;
}
