// Stand-in for WorkManager's Processor: the work items that are running, and what became of the last.
package androidx.work.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PendingFuture;
import unnamed.WorkSpecData;

public class Processor {
  public final Map<String, WorkerWrapper> running = new ConcurrentHashMap<>();
  /** The ids of finished items that asked to be run again. */
  public final Map<String, Boolean> needsReschedule = new ConcurrentHashMap<>();

  /** Starts the token's work item unless it is already running; false when it was. */
  public boolean startWork(StartStopToken token, WorkSpecData extras) {
    return running.putIfAbsent(token.workSpecId, new WorkerWrapper(token.workSpecId)) == null;
  }

  /** A worker's future finished: the item stops running; a failed future asks for a reschedule. */
  public static void onWorkerFinished(Processor processor, PendingFuture future, WorkerWrapper wrapper) {
    boolean reschedule;
    try {
      reschedule = Boolean.TRUE.equals(future.get());
    } catch (Exception e) {
      reschedule = true;
    }
    processor.running.remove(wrapper.workSpecId);
    processor.needsReschedule.put(wrapper.workSpecId, reschedule);
  }
}
