package unnamed;

/** The order in which a DirectoryWalk visits a directory and its contents. */
public enum TraversalOrder {
    /** A directory before its contents. */
    TOP_DOWN,
    /** A directory after its contents. */
    BOTTOM_UP
}
