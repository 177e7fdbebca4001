// Stand-in for CameraX's CameraInternal as seen through its CameraInfo: the zoom state.
package unnamed;

import androidx.lifecycle.LiveData;

public final class CameraRef {
  /** Stand-in for CameraInfo. */
  public static final class Info {
    private final LiveData zoomState = new LiveData();

    public LiveData getZoomState() {
      return zoomState;
    }
  }

  public final Info info = new Info();
}
