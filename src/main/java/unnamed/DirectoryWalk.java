/*
 * Walks a file tree eagerly. iterator gathers every entry into a list by depth-first recursion,
 * then iterates over that list. TraversalOrder decides whether a directory comes before its
 * children (TOP_DOWN) or after them (BOTTOM_UP).
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every file and directory under {@code root}, the whole tree deep. Entries shallower than
 * {@code minDepth} are left out: 1 skips the root itself.
 */
public final class DirectoryWalk implements Iterable<File> {
    private final File root;
    private final int minDepth;
    private final TraversalOrder order;

    public DirectoryWalk(File root, int minDepth, TraversalOrder order) {
        this.root = root;
        this.minDepth = minDepth;
        this.order = order;
    }

    @Override
    public Iterator<File> iterator() {
        List<File> out = new ArrayList<File>();
        // A missing root gives an empty iterator.
        if (root.exists()) {
            collect(root, 0, out);
        }
        return out.iterator();
    }

    private void collect(File file, int depth, List<File> out) {
        boolean listed = depth >= minDepth;
        if (listed && order == TraversalOrder.TOP_DOWN) out.add(file);
        // listFiles returns null when a directory can't be listed. Such a directory is still
        // included, but its children are skipped.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                collect(child, depth + 1, out);
            }
        }
        if (listed && order == TraversalOrder.BOTTOM_UP) out.add(file);
    }
}
