/*
 * Exposes the values of a multimap's map view by adapting its entry iterator: next returns each
 * entry's value, remove goes through to the entry iterator, and size reads the backing map.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

/** The value collections of a multimap's map view. */
public final class ValuesView extends AbstractCollection {
    public final WrappedAsMap asMap;

    public ValuesView(WrappedAsMap asMap) {
        this.asMap = asMap;
    }

    @Override
    public Iterator iterator() {
        // A new entry iterator per call, so separate iterations don't share position.
        final WrappedKeyIterator entries = new WrappedKeyIterator(asMap);
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Object next() {
                return ((Map.Entry) entries.next()).getValue();
            }

            @Override
            public void remove() {
                entries.remove();
            }
        };
    }

    @Override
    public int size() {
        return asMap.backingMap.size();
    }
}
