// Stand-in for React Native's HeadlessJsTaskContext: starts headless JavaScript tasks on a React
// context (the JS stand-in receives each as an event named by its task key, with its data), ends
// them when JavaScript finishes them or their timeout passes, and tells listeners on the main thread.
package com.facebook.react.jstasks;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.IntConsumer;


public class HeadlessJsTaskContext {
  private static final Map<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();

  private final ReactContext reactContext;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Set<IntConsumer> finishListeners = new CopyOnWriteArraySet<>();
  private final Map<Integer, Runnable> activeTasks = new ConcurrentHashMap<>();
  private int lastTaskId;

  private HeadlessJsTaskContext(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  public static synchronized HeadlessJsTaskContext getInstance(ReactContext reactContext) {
    return INSTANCES.computeIfAbsent(reactContext, HeadlessJsTaskContext::new);
  }

  public void addTaskFinishListener(IntConsumer listener) {
    finishListeners.add(listener);
  }

  public void removeTaskFinishListener(IntConsumer listener) {
    finishListeners.remove(listener);
  }

  /** Starts the task and returns its id; a task not allowed in the foreground fails there. */
  public synchronized int startTask(HeadlessJsTaskConfig task) {
    if (!task.allowedInForeground && reactContext.getCurrentActivity() != null) {
      throw new IllegalStateException("Tried to start task " + task.taskKey + " while in foreground");
    }
    int taskId = ++lastTaskId;
    Runnable timeout = () -> finishTask(taskId);
    activeTasks.put(taskId, timeout);
    if (task.timeout > 0) handler.postDelayed(timeout, task.timeout);
    reactContext.emitDeviceEvent(task.taskKey, task.data);
    return taskId;
  }

  /** Ends a running task (JavaScript's notifyTaskFinished); an unknown id does nothing. */
  public void finishTask(int taskId) {
    Runnable timeout = activeTasks.remove(taskId);
    if (timeout == null) return;
    handler.removeCallbacks(timeout);
    handler.post(() -> {
      for (IntConsumer listener : finishListeners) listener.accept(taskId);
    });
  }
}
