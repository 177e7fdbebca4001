// Stand-in for WorkManager's ListenableWorker.Result: the outcome of one worker run.
package unnamed;

public final class pz1 {
  private static final pz1 SUCCESS = new pz1();

  private pz1() {}

  /** Result.success(). */
  public static pz1 a() {
    return SUCCESS;
  }
}
