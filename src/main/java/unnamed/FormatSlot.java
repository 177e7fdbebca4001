package unnamed;

/** Receives a format read from a stream. */
public interface FormatSlot {
}
