package unnamed;

/** Processes a camera session (vendor extensions). */
public interface SessionProcessor {
}
