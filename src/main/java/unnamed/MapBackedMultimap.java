/*
 * Stores several values per key as a map from each key to a collection made by createCollection,
 * and counts every added value in totalSize. put creates a key's collection the first time the key
 * is used. clearAll empties each collection before dropping the map, so a collection still held
 * elsewhere also ends up empty. createKeySet gives a key view whose iteration and removal go
 * through a WrappedKeyIterator over a WrappedAsMap view of this multimap.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A multimap kept as a map from key to a list of values; totalSize counts every value. */
public class MapBackedMultimap {
    public final Map map;
    public int totalSize;
    public Set keySetView;

    public MapBackedMultimap(Map map) {
        this.map = map;
    }

    public Collection createCollection() {
        return new ArrayList();
    }

    public void put(Object key, Object value) {
        Collection values = (Collection) map.get(key);
        if (values == null) {
            values = createCollection();
            map.put(key, values);
        }
        values.add(value);
        // totalSize counts values, not keys; with the default ArrayList a repeated value for the
        // same key is stored again and counted again.
        totalSize++;
    }

    public void clearAll() {
        for (Object values : map.values()) {
            ((Collection) values).clear();
        }
        map.clear();
        totalSize = 0;
    }

    /** A view of the keys; removing one removes its values. */
    public Set createKeySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                final WrappedKeyIterator entries = new WrappedKeyIterator(new WrappedAsMap(MapBackedMultimap.this, map));
                return new Iterator() {
                    @Override
                    public boolean hasNext() {
                        return entries.hasNext();
                    }

                    @Override
                    public Object next() {
                        return ((Map.Entry) entries.next()).getKey();
                    }

                    @Override
                    public void remove() {
                        entries.remove();
                    }
                };
            }

            @Override
            public int size() {
                // The view's size is the number of keys, unlike totalSize, which counts values.
                return map.size();
            }
        };
    }
}
