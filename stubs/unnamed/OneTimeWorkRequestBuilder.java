// Stand-in for WorkManager's OneTimeWorkRequest.Builder (kind 0 of the merged request builders).
package unnamed;

import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequestBuilder {
  private final Class<?> workerClass;
  private long initialDelayMs;

  /** kind 0: the one-time request builder. */
  public OneTimeWorkRequestBuilder(int kind, Class<?> workerClass) {
    this.workerClass = workerClass;
  }

  public OneTimeWorkRequestBuilder setInitialDelay(long duration, TimeUnit unit) {
    initialDelayMs = unit.toMillis(duration);
    return this;
  }

  public WorkRequest build() {
    return new WorkRequest(workerClass, initialDelayMs);
  }
}
