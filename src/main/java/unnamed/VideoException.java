package unnamed;

/** A video codec failed. */
public class VideoException extends Exception {
    public VideoException(String message, Throwable cause) {
        super(message, cause);
    }
}
