/*
 * Counts from start up to end, one int per call; nextInt returns the raw int and next boxes it. A
 * range with start >= end has no elements.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates the ints from start (inclusive) to end (exclusive) without boxing. */
public final class IndexIterator implements Iterator<Integer> {
    private final int end;
    private int next;

    public IndexIterator(int start, int end) {
        this.next = start;
        this.end = end;
    }

    @Override
    public boolean hasNext() {
        return next < end;
    }

    public int nextInt() {
        if (next >= end) {
            throw new NoSuchElementException();
        }
        return next++;
    }

    @Override
    public Integer next() {
        return Integer.valueOf(nextInt());
    }
}
