// Stand-in for WorkManager's WorkerParameters: what the manager hands a worker it starts.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
  public final UUID id;

  public WorkerParameters(UUID id) {
    this.id = id;
  }
}
