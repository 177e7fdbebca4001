/*
 * Immutable integer index with two shared sentinels, -1 for the default and -2 for deferred.
 * Equality and hashing use only the index, so any instance built with -2 equals DEFERRED_INDEX.
 */
package unnamed;

import java.util.Locale;

public final class DeferrableIndex {
    public static final DeferrableIndex DEFAULT_INDEX = new DeferrableIndex(-1);
    public static final DeferrableIndex DEFERRED_INDEX = new DeferrableIndex(-2);

    public final int index;

    public DeferrableIndex(final int index) {
        this.index = index;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof DeferrableIndex) {
            final int otherIndex = ((DeferrableIndex) other).index;
            return this.index == otherIndex;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant false is folded in, so equal indexes always hash alike.
        return 31 * (31 + Integer.hashCode(index)) + Boolean.hashCode(false);
    }

    @Override
    public String toString() {
        return String.format((Locale) null, "%d defer:%b", index, false);
    }
}
