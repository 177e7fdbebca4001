package unnamed;

/** A sequence whose elements are worked out as it is iterated. */
public abstract class LazyIterable implements Iterable {
}
