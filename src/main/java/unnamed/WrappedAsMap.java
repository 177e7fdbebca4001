/*
 * Presents a multimap's map from keys to collections as a Map whose values are collection wrappers
 * tied to the owning multimap. Lookups, size, equality, hashing and toString go straight to the
 * backing map. get and wrapEntry wrap the stored list, and remove returns a copy of it and then
 * empties the stored one while lowering the owner's total size. The entry-set and values views are
 * created on first use and cached in this map, while the key set is cached on the owner.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public class WrappedAsMap extends AbstractMap {
    
    public final MapBackedMultimap owner;
    public final transient Map backingMap;
    
    public transient EntrySetView entrySetView;
    public transient ValuesView valuesView;
    
    /**
     * Turns a raw entry into a pair whose value is a wrapper bound to the owner and key; a list
     * that implements RandomAccess gets the random-access wrapper.
     */
    public final EntryPair wrapEntry(Entry entry) {
        Object key = entry.getKey();
        List collection = (List) (Collection) entry.getValue();
        CollectionWrapper wrapped =
                collection instanceof RandomAccess ?
                        new RandomAccessCollectionWrapper(owner, key, collection, null) :
                        new CollectionWrapper(owner, key, collection, null);
        return new EntryPair(key, wrapped);
    }
    
    public WrappedAsMap(MapBackedMultimap owner, Map backingMap) {
        this.owner = owner;
        this.backingMap = backingMap;
    }
    
    @Override
    public final void clear() {
        // When the backing map is the owner's whole map, clearing goes through the owner's
        // clearAll. Otherwise entries are removed one at a time through a key iterator.
        if (backingMap == owner.map) {
            owner.clearAll();
        } else {
            WrappedKeyIterator iterator = new WrappedKeyIterator(this);
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
    }
    
    @Override
    public final boolean containsKey(Object key) {
        // Keys the backing map rejects by throwing ClassCastException or NullPointerException are
        // reported as absent instead of throwing.
        try {
            return backingMap.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }
    
    @Override
    public final Set entrySet() {
        EntrySetView result = entrySetView;
        if (result == null) {
            entrySetView = result = new EntrySetView(this);
        }
        return result;
    }
    
    @Override
    public final boolean equals(Object object) {
        // Equality and hashing go by the backing map's contents, so this view equals any map with
        // the same keys and collections.
        return this == object || backingMap.equals(object);
    }
    
    @Override
    public final Object get(Object key) {
        Object value = null;
        try {
            value = backingMap.get(key);
        } catch (ClassCastException | NullPointerException e) {
            // keys the backing map rejects are treated as absent
        }
        Collection collection = (Collection) value;
        // An absent or rejected key returns null, not an empty wrapper.
        if (collection == null) {
            return null;
        }
        List list = (List) collection;
        // Each call builds a new wrapper around the stored list. The wrapper type follows whether
        // the list implements RandomAccess.
        return list instanceof RandomAccess ?
                new RandomAccessCollectionWrapper(owner, key, list, null) :
                new CollectionWrapper(owner, key, list, null);
    }
    
    @Override
    public final int hashCode() {
        return backingMap.hashCode();
    }
    
    @Override
    public Set keySet() {
        // The key set is cached on the owner, not here, so every view of the owner shares the same
        // instance.
        Set result = owner.keySetView;
        if (result == null) {
            owner.keySetView = result = owner.createKeySet();
        }
        return result;
    }
    
    @Override
    public final Object remove(Object key) {
        // Given a key with three values, the caller gets a new collection holding those three, the
        // owner's total size drops by 3, and the stored collection is emptied. Wrappers that still
        // hold the stored collection then see it empty.
        Collection collection = (Collection) backingMap.remove(key);
        if (collection == null) {
            return null;
        }
        
        Collection output = owner.createCollection();
        output.addAll(collection);
        owner.totalSize -= collection.size();
        collection.clear();
        return output;
    }
    
    @Override
    public final int size() {
        return backingMap.size();
    }
    
    @Override
    public final String toString() {
        return backingMap.toString();
    }
    
    @Override
    public final Collection values() {
        // Created on first call and reused afterwards.
        ValuesView result = valuesView;
        if (result == null) {
            valuesView = result = new ValuesView(this);
        }
        return result;
    }
}
