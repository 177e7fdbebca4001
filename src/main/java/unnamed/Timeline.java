/*
 * Abstract timeline addressed by window index and period index, with getIndexOfPeriod and
 * getPeriodUid mapping between period indices and uids.
 */
package unnamed;

/** The windows and periods of what a player plays. */
public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionMs);

    public abstract int getPeriodCount();

    public abstract RouteOptions getPeriod(int periodIndex, RouteOptions period, boolean setIds);

    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getPeriodUid(int periodIndex);
}
