// Stand-in for WorkManager's WorkRequest: which worker to run, and after how long.
package unnamed;

import androidx.work.ListenableWorker;

import java.util.UUID;
import java.util.concurrent.Future;

public class WorkRequest {
  public final UUID id = UUID.randomUUID();
  public final Class<?> workerClass;
  public final long initialDelayMs;
  /** Set by the manager when the request is queued: completes with the worker's result. */
  public volatile Future<ListenableWorker.Result> future;

  public WorkRequest(Class<?> workerClass, long initialDelayMs) {
    this.workerClass = workerClass;
    this.initialDelayMs = initialDelayMs;
  }
}
