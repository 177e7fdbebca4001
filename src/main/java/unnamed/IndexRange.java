package unnamed;

import java.util.Iterator;

/** The ints from start (inclusive) to end (exclusive). */
public final class IndexRange implements Iterable<Integer> {
    public final int start;
    public final int end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IndexIterator(start, end);
    }
}
