// Stand-in for React Native's HeadlessJsTaskService: runs the task that createTask describes on
// the app's React host, and stops itself once its tasks have finished.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.IntConsumer;

import unnamed.PowerHelper;

/**
 * Starts the task that createTask returns on the React host's context and stops itself once every
 * task it started has finished. Unlike React Native's service, startTask takes no wake lock and
 * does not assert the UI thread.
 */
public abstract class HeadlessJsTaskService extends Service {
  private final Set<Integer> activeTasks = new CopyOnWriteArraySet<>();
  private final IntConsumer onFinish = this::onTaskFinished;
  private HeadlessJsTaskContext tasks;

  public abstract HeadlessJsTaskConfig createTask(Intent intent);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig task = createTask(intent);
    if (task == null) return START_NOT_STICKY;
    startTask(task);
    return START_REDELIVER_INTENT;
  }

  protected void startTask(HeadlessJsTaskConfig task) {
    ReactContext context = ((ReactHostImpl) ((ReactApplication) getApplication()).getReactHost()).start();
    tasks = HeadlessJsTaskContext.getInstance(context);
    tasks.addTaskFinishListener(onFinish);
    activeTasks.add(tasks.startTask(task));
  }

  private void onTaskFinished(int taskId) {
    if (activeTasks.remove(taskId) && activeTasks.isEmpty()) stopSelf();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (tasks != null) tasks.removeTaskFinishListener(onFinish);
    PowerHelper.releaseWakeLock();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
