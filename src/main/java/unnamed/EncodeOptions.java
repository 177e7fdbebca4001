package unnamed;

/** Options for encoding a resource. */
public interface EncodeOptions {
}
