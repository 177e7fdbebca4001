// Stand-in for WorkManager's WorkLauncherImpl: starts work items through the processor.
package androidx.work.impl;

import unnamed.WorkSpecData;

public class WorkLauncherImpl {
  public final Processor processor;

  public WorkLauncherImpl(Processor processor) {
    this.processor = processor;
  }

  public static void startWork(WorkLauncherImpl launcher, StartStopToken token, WorkSpecData extras) {
    launcher.processor.startWork(token, extras);
  }
}
