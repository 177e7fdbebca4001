package unnamed;

/** The media data that an event describes. */
public final class EventPayload {
}
