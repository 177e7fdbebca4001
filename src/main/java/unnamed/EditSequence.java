package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The sequence being exported: its items (durations in ms), routes, titles, status and error. */
public final class EditSequence {
    public final List<Long> items = new ArrayList<>();
    public Object routeState = new RouteState();
    public String title;
    public String subtitle;
    public int status;
    public ErrorInfo errorInfo;

    public void reset() {
        items.clear();
        title = null;
        subtitle = null;
        status = 0;
        errorInfo = null;
    }

    public Snapshot buildState() {
        return new Snapshot(new ArrayList<>(items));
    }
}
