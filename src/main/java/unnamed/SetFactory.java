/*
 * Returns a new empty HashSet on each call, so callers never share one.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class SetFactory {
    private SetFactory() {
    }

    public static <T> Set<T> newSet() {
        return new HashSet<>();
    }
}
