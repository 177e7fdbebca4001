package unnamed;

/** Called once for each listener of a set. */
public interface IterationCallback {
    void invoke(Object listener);
}
