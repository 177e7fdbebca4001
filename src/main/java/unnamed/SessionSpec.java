package unnamed;

/** What a use case needs from the capture session. */
public final class SessionSpec {
}
