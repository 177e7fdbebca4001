package unnamed;

/** Where a media event came from. */
public final class EventSource {
}
