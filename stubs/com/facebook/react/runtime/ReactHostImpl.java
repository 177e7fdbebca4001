// Stand-in for React Native's ReactHostImpl: builds one ReactApplicationContext, creates every
// package's native modules and view managers at once, finds them by name or class, forwards the
// activity's lifecycle to them, and calls @ReactMethod methods the way the JavaScript bridge does.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import unnamed.ListenerEntry;
import unnamed.ModulePackage;
import unnamed.StateTracker;

public class ReactHostImpl implements ReactHost {
  private final Context context;
  private final List<ModulePackage> packages;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, ViewManager<?, ?>> viewManagers = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;

  public final StateTracker stateTracker = new StateTracker();
  public final ReactLifecycleStateManager lifecycleState = new ReactLifecycleStateManager();

  {
    // The lifecycle methods below leave this state as it is, unlike React Native's host, which
    // moves it to RESUMED and back as the activity resumes and pauses.
    lifecycleState.state = LifecycleState.BEFORE_CREATE;
    lifecycleState.tracker = stateTracker;
  }

  /** Waits for the React context, each removed once it has been told. */
  public final CopyOnWriteArrayList<ListenerEntry> reactInstanceListeners = new CopyOnWriteArrayList<>();

  public ReactHostImpl(Context context, List<ModulePackage> packages) {
    this.context = context;
    this.packages = new ArrayList<>(packages);
  }

  /** Creates the context and every module and view manager, once. */
  public synchronized ReactApplicationContext start() {
    // Builds the context and all modules at once on the calling thread and returns the context;
    // React Native's ReactHostImpl.start runs asynchronously, returns a task, and creates most
    // modules only when they are first asked for.
    if (reactContext != null) return reactContext;
    reactContext = new ReactApplicationContext(context);
    for (ModulePackage pkg : packages) {
      for (NativeModule module : pkg.createNativeModules(reactContext)) {
        modules.put(module.getName(), module);
        reactContext.registerNativeModule(module);
      }
      for (ViewManager<?, ?> manager : pkg.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
    return reactContext;
  }

  /** The current activity. */
  public synchronized Activity getCurrentActivity() {
    return reactContext == null ? null : reactContext.getCurrentActivity();
  }

  public synchronized ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }

  public synchronized NativeModule getModule(String name) {
    return modules.get(name);
  }

  public synchronized <T> T getModule(Class<T> moduleClass) {
    return reactContext == null ? null : reactContext.getNativeModule(moduleClass);
  }

  public synchronized ViewManager<?, ?> getViewManager(String name) {
    return viewManagers.get(name);
  }

  public synchronized Collection<NativeModule> getModules() {
    return new ArrayList<>(modules.values());
  }

  public synchronized Collection<ViewManager<?, ?>> getViewManagers() {
    return new ArrayList<>(viewManagers.values());
  }

  /** The JavaScript stand-in: every device event that the modules emit reaches the listener. */
  public void addJSEventListener(BiConsumer<String, Object> listener) {
    start().addJSEventListener(listener);
  }

  /**
   * Calls a module's @ReactMethod by name, as the bridge does for a JavaScript call. JavaScript
   * numbers arrive as doubles and are narrowed to the parameter's type.
   */
  public Object callMethod(String moduleName, String methodName, Object... args) {
    NativeModule module = getModule(moduleName);
    if (module == null) throw new IllegalArgumentException("No module " + moduleName);
    for (Method method : module.getClass().getMethods()) {
      if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null
          || method.getParameterCount() != args.length) {
        continue;
      }
      Class<?>[] types = method.getParameterTypes();
      Object[] converted = new Object[args.length];
      for (int i = 0; i < args.length; i++) converted[i] = convert(types[i], args[i]);
      // The method runs at once on the caller's thread and its return value is handed back; React
      // Native's bridge queues @ReactMethod calls onto its native-modules thread and returns
      // nothing to JavaScript.
      try {
        return method.invoke(module, converted);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
        throw new IllegalStateException(cause);
      }
    }
    throw new IllegalArgumentException(moduleName + " has no method " + methodName + "/" + args.length);
  }

  private static Object convert(Class<?> type, Object value) {
    if (!(value instanceof Number)) return value;
    Number n = (Number) value;
    if (type == int.class || type == Integer.class) return n.intValue();
    if (type == long.class || type == Long.class) return n.longValue();
    if (type == float.class || type == Float.class) return n.floatValue();
    if (type == double.class || type == Double.class) return n.doubleValue();
    return value;
  }

  public void onHostResume(Activity activity) {
    start().onHostResume(activity);
  }

  public void onHostPause(Activity activity) {
    start().onHostPause(activity);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    start().onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Activity activity, Intent intent) {
    start().onNewIntent(activity, intent);
  }

  public void onUserLeaveHint(Activity activity) {
    start().onUserLeaveHint(activity);
  }
}
