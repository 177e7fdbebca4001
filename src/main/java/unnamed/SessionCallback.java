package unnamed;

/** The callback of a session whose results are wrapped for listeners. */
public interface SessionCallback {
}
