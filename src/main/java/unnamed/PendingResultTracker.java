package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The pending results not yet finished. */
public final class PendingResultTracker {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
}
