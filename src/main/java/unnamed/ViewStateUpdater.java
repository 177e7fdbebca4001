package unnamed;

import java.util.Map;

/** Applies one entry of a view's new state. */
public interface ViewStateUpdater {
    void applyEntry(ViewState state, Map.Entry entry);
}
