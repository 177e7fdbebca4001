package unnamed;

/** Kind 11: a video encoder session learns whether its encoder was configured. */
public final class IndexedCallback {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** The session is ready (state READY). */
    public void onSuccess(Object encoder) {
        ((VideoEncoderSession) target).state = 4;
    }

    /** The session is given up (state RELEASED). */
    public void onFailure(Throwable error) {
        CameraLogger.warning("VideoEncoderSession", "VideoEncoder configuration failed: " + error);
        ((VideoEncoderSession) target).state = 5;
    }
}
