package unnamed;

/** The connectivity manager, got lazily, and the callback registered with it. */
public final class NetworkCallbackHolder {
    public final LazySupplier connectivityManager;
    public final NetworkListenerCallback callback;

    public NetworkCallbackHolder(LazySupplier connectivityManager, NetworkListenerCallback callback) {
        this.connectivityManager = connectivityManager;
        this.callback = callback;
    }
}
