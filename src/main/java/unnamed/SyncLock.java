package unnamed;

import java.util.LinkedHashMap;

/** The lock that codec operations take, and what it guards. */
public final class SyncLock {
    public static final LinkedHashMap entries = new LinkedHashMap();

    private SyncLock() {
    }
}
