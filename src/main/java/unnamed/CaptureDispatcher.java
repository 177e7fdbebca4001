package unnamed;

/** Sends a capture request to the camera; completer settles when the camera applied it. */
public interface CaptureDispatcher {
    void dispatch(Object request, CompleterFuture completer);
}
