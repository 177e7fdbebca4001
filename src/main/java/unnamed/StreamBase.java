package unnamed;

/** A stream of responses. */
public abstract class StreamBase {
}
