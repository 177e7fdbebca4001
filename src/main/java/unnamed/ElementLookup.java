package unnamed;

/** Finds a context's element by its key. */
public interface ElementLookup {
    Object get(Object key);
}
