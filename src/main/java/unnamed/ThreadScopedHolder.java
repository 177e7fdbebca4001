/*
 * Gives each thread its own lazily created queue, kept in a static ThreadLocal.
 */
package unnamed;

public abstract class ThreadScopedHolder {

    public static final ThreadLocal<CountedTaskQueue> threadLocal = new ThreadLocal<>();

    public static CountedTaskQueue forCurrentThread() {
        ThreadLocal<CountedTaskQueue> threadLocal = ThreadScopedHolder.threadLocal;
        CountedTaskQueue queue = threadLocal.get();
        // The first call on a thread creates a ThreadBoundScheduler bound to that thread; later
        // calls on the same thread return that instance.
        if (queue == null) {
            queue = new ThreadBoundScheduler(Thread.currentThread());
            threadLocal.set(queue);
        }
        return queue;
    }
}
