package unnamed;

import java.util.ArrayList;

/** Holds the current request, the one pending, and the settings submitted for it. */
public class RequestOwner {
    public Object currentRequest;
    public final LiveDataHolder pendingRequestHolder = new LiveDataHolder();
    public final ArrayList submitted = new ArrayList();

    public void submit(Object settings) {
        submitted.add(settings);
    }

    public void onRequestAvailable(PendingRequest request) {
        currentRequest = request;
    }
}
