/*
 * Mutable record of a request's flags, retry count, response, listener and timestamp.
 */
package unnamed;

public final class RequestState {
    public boolean cancelled;
    public boolean done;
    public ViewState response;
    public int retries;
    public ScreenEventListener listener;
    public long timestamp;
}
