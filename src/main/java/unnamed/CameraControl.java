package unnamed;

import androidx.lifecycle.LiveData;

/** A camera's controls: zoom, the request dispatcher and the session; zoom states are posted. */
public final class CameraControl {
    public boolean isActive;
    public Object zoomController = new ZoomController();
    public Object captureDispatcher;
    public Object session;
    public final LiveData zoomState = new LiveData();

    public void emitResult(ZoomResult result) {
        zoomState.postValue(result);
    }
}
