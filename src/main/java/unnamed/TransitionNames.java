package unnamed;

import java.util.WeakHashMap;

/** Transition names by view, without keeping the views alive. */
public final class TransitionNames {
    public static final WeakHashMap namesByView = new WeakHashMap();

    private TransitionNames() {
    }
}
