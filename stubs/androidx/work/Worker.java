// Stand-in for WorkManager's Worker: a job that the manager runs synchronously on a background thread.
package androidx.work;

import android.content.Context;


public abstract class Worker extends ListenableWorker {
  private final Context appContext;

  public Worker(Context context, WorkerParameters params) {
    this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public final Context getApplicationContext() {
    return appContext;
  }

  /** Runs the work on the manager's background thread. */
  public abstract Result doWork();
}
