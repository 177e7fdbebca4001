// Stand-in for CameraX's CameraSelector: picks the front or the back camera.
package unnamed;

public final class CameraModeSelector {
  public static final CameraModeSelector FRONT = new CameraModeSelector(true);
  public static final CameraModeSelector BACK = new CameraModeSelector(false);

  public final boolean front;

  private CameraModeSelector(boolean front) {
    this.front = front;
  }
}
