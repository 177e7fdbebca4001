package unnamed;

/** An open capture session. */
public interface CameraSession {
    void release();
}
