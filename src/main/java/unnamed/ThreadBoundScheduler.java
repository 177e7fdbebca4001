package unnamed;

/** A task queue run by one thread; shut down, it drops what is left. */
public final class ThreadBoundScheduler extends CountedTaskQueue {
    public final Thread thread;
    public boolean isShutdown;

    public ThreadBoundScheduler(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void shutdown() {
        isShutdown = true;
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
    }

    /** 0 when a task waits to run now, Long.MAX_VALUE when there is none. */
    @Override
    public long nextDeadline() {
        return pendingTasks != null && !pendingTasks.isEmpty() ? 0L : Long.MAX_VALUE;
    }
}
