// Stand-in for CameraX's CameraInternal as seen through its CameraInfo: the zoom state.
package unnamed;

public final class CameraRef {
  /** Stand-in for CameraInfo. */
  public static final class Info {
    private final androidx.lifecycle.b zoomState = new androidx.lifecycle.b();

    public androidx.lifecycle.b getZoomState() {
      return zoomState;
    }
  }

  public final Info info = new Info();
}
