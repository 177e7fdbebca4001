package unnamed;

/** A node of the tree of image request managers. */
public interface RequestTreeNode {
}
