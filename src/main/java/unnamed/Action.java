package unnamed;

/** A unit of work to run. */
public interface Action {
    void invoke();
}
