/*
 * A Timeline with no windows or periods: both counts are zero, getIndexOfPeriod returns -1 for any
 * uid, and every indexed accessor throws IndexOutOfBoundsException because no index is valid.
 */
package unnamed;

public final class EmptyTimeline extends Timeline {

  @Override
  public final int getWindowCount() {
    return 0;
  }

  @Override
  public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionMs) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int getPeriodCount() {
    return 0;
  }

  @Override
  public final RouteOptions getPeriod(int periodIndex, RouteOptions period, boolean setIds) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    return -1;
  }

  @Override
  public final Object getPeriodUid(int periodIndex) {
    throw new IndexOutOfBoundsException();
  }
}
