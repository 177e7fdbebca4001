package unnamed;

/** A call waiting for Telecom to create its connection. */
public final class CallSession {
    public final String name;
    public final String callId;
    public final boolean video;
    public final boolean incoming;

    public CallSession(String name, String callId, boolean video, boolean incoming) {
        this.name = name;
        this.callId = callId;
        this.video = video;
        this.incoming = incoming;
    }
}
