package unnamed;

/** Told about a video sink's output. */
public interface SinkListener {
}
