// Stand-in for React Native's ReactContext: the Android context that modules share. Events that
// native code emits go to the listeners that the host registers (the JavaScript stand-in).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
  private final List<BiConsumer<String, Object>> jsEventListeners = new CopyOnWriteArrayList<>();
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private final Map<Class<?>, NativeModule> nativeModules = new ConcurrentHashMap<>();
  private volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * Always true in this stub; React Native's ReactContext reports whether its React instance is
   * still alive.
   */
  public boolean hasActiveReactInstance() {
    return true;
  }

  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  /**
   * Only records the activity; React Native's ReactContext also calls its lifecycle event
   * listeners here, which this stub does not keep.
   */
  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  public void onHostPause(Activity activity) {
    if (getCurrentActivity() == activity) currentActivity = new WeakReference<>(null);
  }

  /** Registers a module so that getNativeModule finds it by its class. */
  public void registerNativeModule(NativeModule module) {
    nativeModules.put(module.getClass(), module);
  }

  public <T> T getNativeModule(Class<T> moduleClass) {
    NativeModule module = nativeModules.get(moduleClass);
    if (module == null) {
      for (NativeModule m : nativeModules.values()) {
        if (moduleClass.isInstance(m)) return moduleClass.cast(m);
      }
    }
    return moduleClass.cast(module);
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    // Only the device event emitter is served here, and it sends events to the local listeners;
    // React Native's ReactContext returns a proxy for any JavaScript module it has registered.
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) this::emitDeviceEvent;
    }
    throw new IllegalArgumentException("No JS module " + jsInterface.getName());
  }

  public void emitDeviceEvent(String eventName, Object data) {
    for (BiConsumer<String, Object> listener : jsEventListeners) {
      listener.accept(eventName, data);
    }
  }

  /** The JavaScript stand-in: receives every device event that native code emits. */
  public void addJSEventListener(BiConsumer<String, Object> listener) {
    jsEventListeners.add(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener l : activityEventListeners) {
      l.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    currentActivity = new WeakReference<>(activity);
    for (ActivityEventListener l : activityEventListeners) l.onNewIntent(intent);
  }

  public void onUserLeaveHint(Activity activity) {
    for (ActivityEventListener l : activityEventListeners) l.onUserLeaveHint(activity);
  }
}
