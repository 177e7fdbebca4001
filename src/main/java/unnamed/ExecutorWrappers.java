package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorWrappers {
    private ExecutorWrappers() {
    }

    /** An executor that runs the given one's tasks one at a time, in order. */
    public static Executor wrap(Executor executor) {
        return new SerialExecutor(executor);
    }
}
