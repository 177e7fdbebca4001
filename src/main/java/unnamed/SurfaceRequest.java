package unnamed;

import android.util.Size;

/** A camera's request for a surface of a resolution; serviced once answered or aborted. */
public final class SurfaceRequest {
    public final Size resolution;
    public final CompleterFuture completer = new CompleterFuture();
    public boolean serviced;
    public boolean aborted;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public boolean isServiced() {
        return serviced;
    }

    /** Answers the request with no surface. */
    public void abort() {
        aborted = true;
        serviced = true;
    }
}
