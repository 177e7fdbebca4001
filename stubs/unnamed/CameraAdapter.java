// Stand-in for one camera of the fake device (CameraX's Camera): its info and its zoom control.
package unnamed;

public final class CameraAdapter {
  /** Stand-in for CameraControl: sets the zoom of the open camera. */
  public final class Control {
    public void setZoomRatio(float ratio) {
      // A closed camera resets its zoom to 1; a ratio outside the range is refused.
      if (!open) {
        ratio = 1f;
      } else if (ratio < minZoom || ratio > maxZoom) {
        return;
      }
      cameraRef.info.getZoomState().setValue(new ZoomValue(ratio, minZoom, maxZoom));
    }
  }

  public final boolean front;
  public final float minZoom;
  public final float maxZoom;
  public final CameraRef cameraRef = new CameraRef();
  public final Control cameraControl = new Control();
  public boolean open;

  public CameraAdapter(boolean front, float minZoom, float maxZoom) {
    this.front = front;
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
  }
}
