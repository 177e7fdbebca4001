/*
 * Counts the users of a dispatcher and keeps a task queue for it. acquire and release move
 * useCount by 1 for plain uses and by 2^32 for lifecycle uses. release calls the subclass's
 * shutdown when the count drops to zero or below, but only after a plain acquire has set
 * shutdownRequested. enqueue creates the queue on first use, and runNextTask runs at most one task
 * per call.
 */
package unnamed;

public abstract class CountedTaskQueue extends DispatcherBase {

  public static final int DEFAULT_VALUE = 0;
  // A flagged use weighs 2^32, so both kinds of use share one counter.
  public long useCount;
  public boolean shutdownRequested;
  public TaskDeque pendingTasks;

  public final void release(boolean isLifecycle) {
    // Example: acquire(false) then release(false) moves useCount from 1 to 0, and with
    // shutdownRequested set by that acquire, shutdown is called.
    if ((useCount -= isLifecycle ? 4294967296L : 1L) <= 0L && shutdownRequested) {
      shutdown();
    }
  }

  public abstract void shutdown();

  public final void enqueue(QueuedTask t) {
    TaskDeque tasksRef = pendingTasks;
    if (tasksRef == null) {
      tasksRef = new TaskDeque();
      pendingTasks = tasksRef;
    }
    tasksRef.addLast(t);
  }

  public final void acquire(boolean isLifecycle) {
    useCount += isLifecycle ? 4294967296L : 1L;
    if (!isLifecycle) {
      shutdownRequested = true;
    }
  }

  public final boolean runNextTask() {
    TaskDeque tasksRef = pendingTasks;
    // No queue yet and an empty queue both report false.
    if (tasksRef == null) {
      return false;
    }
    QueuedTask next = null;
    if (!tasksRef.isEmpty()) {
      next = (QueuedTask) tasksRef.removeFirst();
    }
    if (next == null) {
      return false;
    }
    next.run();
    return true;
  }

  public abstract long nextDeadline();
}
