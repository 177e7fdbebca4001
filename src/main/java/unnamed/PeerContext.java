package unnamed;

/** The peer connection that a call works on, by its JavaScript id. */
public final class PeerContext {
    public final int pcId;

    public PeerContext(int pcId) {
        this.pcId = pcId;
    }
}
