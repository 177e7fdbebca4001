/*
 * Looks up components in a raw HashMap by QualifiedKey; an absent key gives null.
 */
package unnamed;

import java.util.HashMap;

/** Components by qualified type. */
public class RouteStore {
    public final HashMap components = new HashMap();

    public Object get(QualifiedKey key) {
        return components.get(key);
    }
}
