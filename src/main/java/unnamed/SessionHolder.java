package unnamed;

/** Holds a session's callback. */
public final class SessionHolder {
    public SessionCallback callback;
}
