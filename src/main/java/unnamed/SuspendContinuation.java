package unnamed;

/** What a suspended computation resumes when it finishes. */
public interface SuspendContinuation {
}
