package unnamed;

import java.io.File;
import java.util.Comparator;

import kotlin.Pair;

/**
 * The orders the modules sort by: 0 sizes (pairs of width, height) largest first, 3 files newest first,
 * 6 files oldest first.
 */
public final class SizeComparator implements Comparator<Object> {
    private final int kind;

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                return Integer.compare(((Number) ((Pair) b).getFirst()).intValue(), ((Number) ((Pair) a).getFirst()).intValue());
            case 3:
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
            default:
                return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
        }
    }
}
