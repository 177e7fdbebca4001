package unnamed;

import java.util.ArrayList;
import java.util.Map;

/** Applies prop changes of views and keeps those that changed a value, to animate. */
public class ViewTransitionAnimator {
    public final ArrayList transitions = new ArrayList();

    /** Sets the entry's prop on newState; a value that differs from oldState's is recorded. */
    public void processViewChange(ShadowView oldView, ShadowView newView, ViewState oldState, ViewState newState, Map.Entry entry) {
        Object key = entry.getKey();
        Object before = oldState == null ? null : oldState.values.get(key);
        newState.values.put(key, entry.getValue());
        if (!java.util.Objects.equals(before, entry.getValue())) {
            transitions.add(new Object[]{oldView, newView, key, before, entry.getValue()});
        }
    }
}
