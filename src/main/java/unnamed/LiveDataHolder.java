package unnamed;

/** Holds the request that waits to be started. */
public final class LiveDataHolder {
    public PendingRequest pendingRequest;
}
