package unnamed;

/** A zoom state, and the capture request that applies it. */
public final class ZoomResult {
    public final float zoomRatio;
    public Object request;

    public ZoomResult(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public static ZoomResult createResult(ZoomController controller) {
        return new ZoomResult(controller.zoomRatio);
    }
}
