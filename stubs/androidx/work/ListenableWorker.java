// Stand-in for WorkManager's ListenableWorker: here only its Result, the outcome of one worker run.
package androidx.work;

public abstract class ListenableWorker {
  public static final class Result {
    private static final Result SUCCESS = new Result();

    private Result() {}

    public static Result success() {
      return SUCCESS;
    }
  }
}
