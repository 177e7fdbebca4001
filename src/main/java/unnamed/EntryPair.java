package unnamed;

import java.util.AbstractMap;

/** A key and value that cannot be changed. */
public final class EntryPair extends AbstractMap.SimpleImmutableEntry {
    public EntryPair(Object key, Object value) {
        super(key, value);
    }
}
