package unnamed;

/** Holds the one video StreamServer; lock on INSTANCE to start, stop or swap it. */
public final class StreamHolder {
    public static final StreamHolder INSTANCE = new StreamHolder();
    public static StreamServer server;

    private StreamHolder() {
    }
}
