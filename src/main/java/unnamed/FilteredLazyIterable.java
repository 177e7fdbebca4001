/*
 * Filters the source lazily: each iterator() call opens a fresh source iterator and wraps it in a
 * FilteringIterator with the predicate, so every pass re-reads the source and nothing is cached. A
 * null source iterator fails with NullPointerException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

public final class FilteredLazyIterable extends LazyIterable
{
    public final Iterable source;
    public final PredicateFunction predicate;
    
    public FilteredLazyIterable(final Iterable source, final PredicateFunction predicate) {
        this.source = source;
        this.predicate = predicate;
    }
    
    @Override
    public Iterator iterator() {
        final Iterator iterator = this.source.iterator();
        Objects.requireNonNull(iterator);
        return new FilteringIterator(iterator, this.predicate);
    }
}
