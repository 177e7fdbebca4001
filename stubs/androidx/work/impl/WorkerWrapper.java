// Stand-in for WorkManager's WorkerWrapper: one running work item.
package androidx.work.impl;

public class WorkerWrapper {
  public final String workSpecId;

  public WorkerWrapper(String workSpecId) {
    this.workSpecId = workSpecId;
  }
}
