package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Results delivered through the executor, and how many may still be delivered directly. */
public final class ResultQueue extends ArrayDeque {
    public int pendingCount;
    public final Executor executor;

    public ResultQueue(Executor executor) {
        this.executor = executor;
    }
}
