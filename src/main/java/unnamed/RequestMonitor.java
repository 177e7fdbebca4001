package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tracks the futures of capture requests until each is done. */
public final class RequestMonitor {
    public final List<PendingFuture> pendingRequests = new ArrayList<>();
}
