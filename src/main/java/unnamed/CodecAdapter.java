package unnamed;

/** A codec in use. */
public interface CodecAdapter {
}
