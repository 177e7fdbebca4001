package unnamed;

/** A node of a document schema. */
public interface SchemaNode {
}
