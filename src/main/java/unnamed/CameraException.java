package unnamed;

/** A camera operation that failed; code tells why (1: the camera is not active). */
public final class CameraException extends Exception {
    public final int code;

    public CameraException(String message, int code) {
        super(message);
        this.code = code;
    }
}
