/*
 * Presents a WrappedAsMap's backing entries as a set. Size and membership read the backing map,
 * and iteration uses a WrappedKeyIterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** The entries of a multimap's map view, each value a live collection. */
public final class EntrySetView extends AbstractSet {
    public final WrappedAsMap asMap;

    public EntrySetView(WrappedAsMap asMap) {
        this.asMap = asMap;
    }

    @Override
    public Iterator iterator() {
        return new WrappedKeyIterator(asMap);
    }

    @Override
    public int size() {
        return asMap.backingMap.size();
    }

    @Override
    public boolean contains(Object o) {
        return asMap.backingMap.entrySet().contains(o);
    }

    @Override
    public boolean remove(Object o) {
        if (!contains(o)) {
            return false;
        }
        // An entry is removed only if it equals one in the backing map, by both key and value; its
        // key is then removed through asMap.
        asMap.remove(((Map.Entry) o).getKey());
        return true;
    }
}
