package unnamed;

import java.util.List;

/** A sequence's state at one moment: the durations in ms of its media items. */
public final class Snapshot {
    public final List<Long> items;

    public Snapshot(List<Long> items) {
        this.items = items;
    }
}
