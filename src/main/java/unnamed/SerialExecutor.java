/*
 * Queues submitted tasks under a lock and hands them, in submission order, to a delegate executor,
 * one per drainNext call; while a task is active, execute only enqueues. Each task is wrapped in a
 * ResultTask that receives this executor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final ArrayDeque tasks;
    public final Executor delegate;
    /**
     * The wrapper last handed to the delegate, or null once the queue was found empty; execute
     * starts a task only while this is null.
     */
    public Runnable active;
    public final Object lock;
    /**
     * 0 when built around a BackgroundExecutor, 1 for any other Executor; it picks the branch in
     * drainNext and execute.
     */
    public final int mode;


    public SerialExecutor(Executor delegate) {
        this.mode = 1;
        delegate.getClass();
        this.delegate = delegate;
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
    }

    public final void drainNext() {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    Runnable runnable = (Runnable) this.tasks.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        ((BackgroundExecutor) this.delegate).execute(runnable);
                    }
                }
                return;
            default:
                synchronized (this.lock) {
                    ArrayDeque arrayDeque = this.tasks;
                    Object poll = arrayDeque.poll();
                    Runnable runnable = (Runnable) poll;
                    this.active = runnable;
                    if (poll != null) {
                        // The delegate is called inside the lock, so a delegate that runs the task
                        // on the calling thread runs it with the lock held.
                        this.delegate.execute(runnable);
                    }
                }
                return;
        }
    }

    @Override
    public final void execute(Runnable r) {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    this.tasks.add(new ResultTask(r, 29, this));
                    if (this.active == null) {
                        drainNext();
                    }
                }
                return;
            default:
                // Mode 1 rejects a null task with NullPointerException before taking the lock.
                r.getClass();
                synchronized (this.lock) {
                    ArrayDeque arrayDeque = this.tasks;
                    arrayDeque.offer(new ResultTask(r, 29, this));
                    // On an idle executor, execute(a) queues a's wrapper and drainNext hands it
                    // over at once; a following execute(b) only queues, because active is set.
                    if (this.active == null) {
                        drainNext();
                    }
                }
                return;
        }
    }

    public SerialExecutor(BackgroundExecutor executor) {
        this.mode = 0;
        this.lock = new Object();
        this.tasks = new ArrayDeque();
        this.delegate = executor;
    }
}
