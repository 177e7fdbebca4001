package unnamed;

/** Metadata stored as keys and values. */
public interface KeyValueMetadata {
}
