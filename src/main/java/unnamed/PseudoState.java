package unnamed;

/** A mutable flag shared between callbacks, e.g. whether a promise is already settled. */
public final class PseudoState {
    public boolean resolved;
}
