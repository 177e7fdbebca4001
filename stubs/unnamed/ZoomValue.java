// Stand-in for CameraX's ZoomState: the current zoom ratio and the camera's range.
package unnamed;

public final class ZoomValue {
  public final float zoomRatio;
  public final float minZoomRatio;
  public final float maxZoomRatio;

  public ZoomValue(float zoomRatio, float minZoomRatio, float maxZoomRatio) {
    this.zoomRatio = zoomRatio;
    this.minZoomRatio = minZoomRatio;
    this.maxZoomRatio = maxZoomRatio;
  }

  public float getZoomRatio() {
    return zoomRatio;
  }

  public float getMinZoomRatio() {
    return minZoomRatio;
  }

  public float getMaxZoomRatio() {
    return maxZoomRatio;
  }
}
