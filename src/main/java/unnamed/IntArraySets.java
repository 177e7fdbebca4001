/*
 * Creates sets of int arrays by delegating to SetFactory.newSet.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {
    public static Set<int[]> createIntArraySet() {
        return SetFactory.newSet();
    }
}
