package unnamed;

/** A camera's current zoom ratio. */
public final class ZoomController {
    public float zoomRatio = 1.0f;

    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }
}
