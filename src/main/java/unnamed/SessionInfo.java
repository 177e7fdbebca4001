package unnamed;

/** A session that a SessionListener follows. */
public interface SessionInfo {
}
