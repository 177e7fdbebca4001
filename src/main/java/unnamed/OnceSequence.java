/*
 * Lets the wrapped Iterable be iterated once; any later iterator() call throws
 * IllegalStateException.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** A sequence that may be iterated only once. */
public final class OnceSequence implements Iterable {
    private final AtomicReference sequence;

    public OnceSequence(Iterable sequence) {
        this.sequence = new AtomicReference(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet hands the source to exactly one caller, even when two threads call at once.
        Iterable source = (Iterable) sequence.getAndSet(null);
        if (source == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return source.iterator();
    }
}
