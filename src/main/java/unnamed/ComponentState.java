package unnamed;

/** A component's state. */
public interface ComponentState {
}
