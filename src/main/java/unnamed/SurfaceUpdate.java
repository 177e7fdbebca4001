package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** A surface update: its tracker's callbacks and the listeners that still wait for it. */
public abstract class SurfaceUpdate {
    public static final class Tracker {
        public final ArrayList<SurfaceUpdateListener> callbacks = new ArrayList<>();
    }

    public final Tracker tracker = new Tracker();
    public final Set<SurfaceUpdateListener> pending = new HashSet<>();
}
