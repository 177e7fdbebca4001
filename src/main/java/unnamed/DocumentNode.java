package unnamed;

/** A node of a parsed document. */
public interface DocumentNode {
}
