package unnamed;

/** Told when a buffer has been rendered. */
public interface BufferCallback {
}
