// Stand-in for WorkManager's StartStopToken: the token that one run of a work item is started with.
package androidx.work.impl;

public class StartStopToken {
  public final String workSpecId;

  public StartStopToken(String workSpecId) {
    this.workSpecId = workSpecId;
  }
}
