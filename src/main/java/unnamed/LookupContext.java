package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A context of elements by key; KEY is the key of its state Listener. */
public final class LookupContext implements ElementLookup {
    public static final Object KEY = new Object();

    public final Map<Object, Object> elements = new ConcurrentHashMap<>();

    @Override
    public Object get(Object key) {
        return elements.get(key);
    }
}
