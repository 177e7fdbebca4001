package unnamed;

/** Produces the state that belongs to a key. */
public interface Resolver {
    Object resolve(StateKey key, boolean force);
}
