package com.example.messenger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.runtime.ReactHostImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** The started app's React host, reached the way the JavaScript reaches it. */
public final class AppHost {
  public final MainApplication app;
  public final ReactHostImpl host;
  /** Every event that native code emitted to the JavaScript side, in order. */
  public final List<Map.Entry<String, Object>> events = new ArrayList<>();

  private AppHost() {
    app = (MainApplication) RuntimeEnvironment.getApplication();
    host = (ReactHostImpl) app.getReactHost();
    host.start();
    host.addJSEventListener((name, data) -> events.add(Map.entry(name, data == null ? "" : data)));
  }

  public static AppHost start() {
    return new AppHost();
  }

  /** Calls an asynchronous @ReactMethod with a promise as its last argument, then runs the main looper. */
  public PromiseImpl call(String module, String method, Object... args) {
    PromiseImpl promise = new PromiseImpl();
    Object[] all = Arrays.copyOf(args, args.length + 1);
    all[args.length] = promise;
    host.callMethod(module, method, all);
    idle();
    return promise;
  }

  /** Calls a @ReactMethod without a promise, then runs the main looper. */
  public Object invoke(String module, String method, Object... args) {
    Object result = host.callMethod(module, method, args);
    idle();
    return result;
  }

  /** Waits for the promise to settle and returns its value; fails when it doesn't or rejects. */
  public static Object await(PromiseImpl promise, long timeoutMs) throws InterruptedException {
    assertTrue("settled", promise.await(timeoutMs));
    assertFalse(promise.getCode() + ": " + promise.getMessage(), promise.isRejected());
    return promise.getValue();
  }

  /** The data of the last event with this name, or null. */
  public Object lastEvent(String name) {
    for (int i = events.size() - 1; i >= 0; i--) {
      if (events.get(i).getKey().equals(name)) return events.get(i).getValue();
    }
    return null;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
