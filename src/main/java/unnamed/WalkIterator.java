package unnamed;

import java.io.File;

/** Iterates the entries that a FilteredWalk accepts. */
public final class WalkIterator extends FilteringIterator {
    public WalkIterator(FilteredWalk filtered, byte unused) {
        super(filtered.walk.iterator(), file -> filtered.accepts((File) file));
    }
}
