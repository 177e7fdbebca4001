package unnamed;

/** The set of event kinds delivered together. */
public final class EventFlags {
}
