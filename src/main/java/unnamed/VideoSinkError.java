package unnamed;

/** A video sink failed. */
public class VideoSinkError extends Exception {
    public VideoSinkError(Throwable cause) {
        super(cause);
    }
}
