/*
 * A live list over one key's values in a multimap. Edits made through it keep the owner's total
 * count and map entry up to date. The first add puts the list back under its key, and the last
 * remove deletes the key. Edits made here therefore leave no empty list in the map.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/** A live view of one key's values; changes go to the owner's map and keep its total right. */
public class CollectionWrapper extends AbstractList {
    public final MapBackedMultimap owner;
    public final Object key;
    public final List delegate;
    public final CollectionWrapper ancestor;

    public CollectionWrapper(MapBackedMultimap owner, Object key, List delegate, CollectionWrapper ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Object set(int index, Object element) {
        // Replacing an element leaves the count and the map entry unchanged.
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        // Checked before the add, because an empty list may have been dropped from the map and
        // must be put back.
        boolean wasEmpty = delegate.isEmpty();
        delegate.add(index, element);
        owner.totalSize++;
        if (wasEmpty) {
            owner.map.put(key, delegate);
        }
    }

    @Override
    public Object remove(int index) {
        Object removed = delegate.remove(index);
        owner.totalSize--;
        // Removing the last value drops the key, so the owner keeps no empty entry.
        if (delegate.isEmpty()) {
            owner.map.remove(key);
        }
        return removed;
    }
}
