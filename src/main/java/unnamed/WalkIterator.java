package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates the entries that a FilteredWalk accepts. */
public final class WalkIterator implements Iterator<Object> {
    private final FilteredWalk filtered;
    private final Iterator<File> source;
    private File pending;

    public WalkIterator(FilteredWalk filtered, byte unused) {
        this.filtered = filtered;
        this.source = filtered.walk.iterator();
    }

    @Override
    public boolean hasNext() {
        while (pending == null && source.hasNext()) {
            File file = source.next();
            if (filtered.accepts(file)) pending = file;
        }
        return pending != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        File file = pending;
        pending = null;
        return file;
    }
}
