package unnamed;

/** The result of one request of a session. */
public interface RequestResult {
}
