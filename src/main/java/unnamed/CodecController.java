package unnamed;

/** Drives a codec's buffers. */
public interface CodecController {
}
