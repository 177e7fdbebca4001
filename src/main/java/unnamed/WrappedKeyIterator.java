/*
 * Walks the backing map's entries and returns each one wrapped by wrapEntry. It remembers the last
 * entry's value collection so remove can drop that key and subtract the collection's size from the
 * owner's totalSize.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks a multimap's map view; remove drops a key with its values and lowers the total. */
public final class WrappedKeyIterator implements Iterator {
    public final WrappedAsMap asMap;
    public final Iterator delegate;
    public Collection collection;

    public WrappedKeyIterator(WrappedAsMap asMap) {
        this.asMap = asMap;
        this.delegate = asMap.backingMap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) delegate.next();
        collection = (Collection) entry.getValue();
        return asMap.wrapEntry(entry);
    }

    @Override
    public void remove() {
        // collection is null before the first next and after each remove, so a remove without a
        // preceding next fails.
        if (collection == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        delegate.remove();
        // The size is subtracted before clear; after clear it would read zero.
        asMap.owner.totalSize -= collection.size();
        collection.clear();
        collection = null;
    }
}
