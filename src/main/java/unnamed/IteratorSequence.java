/*
 * Exposes one existing iterator as an Iterable; every iterator() call returns that same object, so
 * its elements can be walked only once.
 */
package unnamed;

import java.util.Iterator;

/** A sequence over an iterator (kind 1). */
public final class IteratorSequence implements Iterable {
    public final int kind;
    public final Iterator iterator;

    public IteratorSequence(int kind, Iterator iterator) {
        this.kind = kind;
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        return iterator;
    }
}
