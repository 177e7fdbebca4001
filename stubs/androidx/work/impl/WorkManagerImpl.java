// Stand-in for WorkManager's WorkManagerImpl: runs queued workers on background threads after their delay.
package androidx.work.impl;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ExistingWorkPolicy;
import unnamed.WorkManager;
import unnamed.WorkRequest;

/**
 * Runs each uniquely named request once, after its delay, on one of two daemon threads; nothing
 * persists, so queued work ends with the process, unlike WorkManager, which keeps requests in its
 * database.
 */
public final class WorkManagerImpl extends WorkManager {
  private static WorkManagerImpl instance;

  private final Context context;
  private final ScheduledExecutorService executor =
      Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
      });
  /** The request last queued under each unique name. */
  public final Map<String, WorkRequest> unique = new HashMap<>();

  private WorkManagerImpl(Context app) {
    this.context = app;
  }

  /** The manager of the application that context belongs to (one per process, so one per application). */
  public static synchronized WorkManager getInstance(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (instance == null || instance.context != app) instance = new WorkManagerImpl(app);
    return instance;
  }

  @Override
  public synchronized void enqueueUniqueWork(String uniqueName, ExistingWorkPolicy policy, WorkRequest request) {
    WorkRequest queued = unique.get(uniqueName);
    if (queued != null && !queued.future.isDone()) {
      if (policy == ExistingWorkPolicy.KEEP) return;
      queued.future.cancel(false);
    }
    unique.put(uniqueName, request);
    request.future = executor.schedule(() -> run(request), request.initialDelayMs, TimeUnit.MILLISECONDS);
  }

  private ListenableWorker.Result run(WorkRequest request) throws Exception {
    Worker worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class)
        .newInstance(context, new WorkerParameters(request.id));
    try {
      return worker.doWork();
    } catch (RuntimeException e) {
      Log.w("WorkManager", "worker " + request.workerClass.getName() + " failed", e);
      throw e;
    }
  }
}
