/*
 * Yields the source elements the predicate accepts, looking one match ahead only when asked.
 * hasNext finds and holds the next match, and next hands it out and clears the look-ahead.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The elements of an iterator for which the predicate answers true. */
public class FilteringIterator implements Iterator {
    public final Iterator source;
    public final PredicateFunction predicate;
    private Object nextItem;
    /**
     * -1: not looked ahead yet; 1: nextItem holds a match; 0: the source is exhausted.
     */
    private int state = -1;

    public FilteringIterator(Iterator source, PredicateFunction predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    private void calcNext() {
        while (source.hasNext()) {
            Object item = source.next();
            // The answer is unboxed, so a null from the predicate throws NullPointerException.
            if ((Boolean) predicate.invoke(item)) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        if (state == -1) {
            calcNext();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object result = nextItem;
        nextItem = null;
        // Resetting to -1 makes the next hasNext search the source again.
        state = -1;
        return result;
    }
}
