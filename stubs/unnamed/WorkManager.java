// Stand-in for WorkManager's WorkManager: the entry that queues work requests.
package unnamed;

public abstract class WorkManager {
  /** Queues request under a unique name; policy says what happens to work already queued there. */
  public abstract void enqueueUniqueWork(String uniqueName, ExistingWorkPolicy policy, WorkRequest request);
}
