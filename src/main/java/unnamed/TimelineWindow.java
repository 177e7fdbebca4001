package unnamed;

/** One window of a timeline: what a player shows as one item. */
public final class TimelineWindow {
}
