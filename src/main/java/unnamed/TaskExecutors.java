package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executor of the React host's I/O-bound tasks. */
public final class TaskExecutors implements Executor {
    private final ExecutorService io = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable task) {
        io.execute(task);
    }
}
