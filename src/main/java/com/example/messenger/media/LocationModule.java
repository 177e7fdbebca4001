/*
 * Bridges device location features to React Native JavaScript under the module name "Location". It
 * covers permission and provider checks, one-shot position lookups, a foreground live-tracking
 * service, opening a map app, and a stored list of nearby-place entries. One-shot lookups first
 * try a cached fix, then race a timeout against per-provider requests, and finishGetCurrent
 * settles the promise only once. Live fixes and the stop signal reach JavaScript through static
 * callbacks on LiveLocationService, which the constructor installs and which emit sends as device
 * events.
 */
package com.example.messenger.media;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.impl.WorkManagerImpl;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ExistingWorkPolicy;
import unnamed.FixListener;
import unnamed.FragmentListUtil;
import unnamed.ListUtils;
import unnamed.MainExecutor;
import unnamed.MathUtils;
import unnamed.NearbyScheduler;
import unnamed.NotificationChannelConfig;
import unnamed.OneTimeWorkRequestBuilder;
import unnamed.WorkManager;
import unnamed.WorkRequest;

public final class LocationModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext ctx;

  public LocationModule(ReactApplicationContext ctx) {
    super(ctx);
    this.ctx = ctx;
    // These are static fields, so each new module instance overwrites the callbacks, and only the
    // most recently constructed module receives live fixes and stop events.
    LiveLocationService.activeSession =
        loc -> {
          emit("LiveLocation", toMap(loc));
          return Unit.INSTANCE;
        };
    LiveLocationService.stopCallback =
        () -> {
          emit("LiveLocationStop", null);
          return Unit.INSTANCE;
        };
  }

  @Override
  public String getName() {
    return "Location";
  }

  /**
   * Left empty. Events are sent through emit whether or not JavaScript has registered listeners.
   */
  @ReactMethod
  public void addListener(String eventName) {}

  @ReactMethod
  public void removeListeners(double count) {}

  @ReactMethod
  public void startLive(String title, Promise promise) {
    // Either fine or coarse permission is enough, as defined by granted().
    if (!granted()) {
      promise.reject("E_PERMISSION", "Нет доступа к геопозиции");
      return;
    }
    try {
      Intent si = new Intent(ctx, LiveLocationService.class).putExtra("text", title);
      // From Android O on, the service is started as a foreground service. Older versions use a
      // plain startService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannelConfig.startForegroundService(ctx, si);
      } else {
        ctx.startService(si);
      }
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("E_START", e.getMessage() != null ? e.getMessage() : "Не удалось начать трансляцию", e);
    }
  }

  @ReactMethod
  public void stopLive() {
    // The stop intent is sent only while the service reports tracking, so calling stopLive while
    // idle does nothing. The "silent" extra goes along with the stop action.
    if (LiveLocationService.isTracking) {
      Intent si =
          new Intent(ctx, LiveLocationService.class)
              .setAction("com.example.messenger.LIVE_LOCATION_STOP")
              .putExtra("silent", true);
      ctx.startService(si);
    }
  }

  /** Emits one live-location fix to JavaScript. */
  public static Object handleLocation(LocationModule module, Location loc) {
    module.emit("LiveLocation", module.toMap(loc));
    return Unit.INSTANCE;
  }

  private void emit(String event, Object params) {
    // Events raised while no React instance is active are dropped rather than queued.
    if (ctx.hasActiveReactInstance()) {
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(event, params);
    }
  }

  @ReactMethod
  public void isEnabled(Promise promise) {
    LocationManager mgr = manager();
    // Either GPS or network being enabled counts as enabled.
    boolean enabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    promise.resolve(enabled);
  }

  @ReactMethod
  public void hasBackground(Promise promise) {
    // До Android 10 фоновая геолокация идёт вместе с обычной.
    promise.resolve(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        || MainExecutor.checkPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        == PackageManager.PERMISSION_GRANTED);
  }

  @ReactMethod
  public void openSettings() {
    // NEW_TASK is required because the activity is started from the application context, not from
    // an Activity.
    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(i);
  }

  @SuppressWarnings("deprecation")
  @ReactMethod
  public void getCurrent(double timeoutMs, Promise promise) {
    if (!granted()) {
      promise.reject("E_PERMISSION", "Нет доступа к геопозиции");
      return;
    }
    LocationManager mgr = manager();
    // Только включённые провайдеры.
    java.util.List<String> providers = new java.util.ArrayList<>();
    // If asking about a provider throws, that provider is treated as disabled. If neither provider
    // is on, the call rejects with E_DISABLED and never waits for a timeout.
    for (String p : ListUtils.listOf(
        new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})) {
      boolean on;
      try {
        on = mgr.isProviderEnabled(p);
      } catch (Throwable t) {
        on = false;
      }
      if (on) {
        providers.add(p);
      }
    }
    if (providers.isEmpty()) {
      promise.reject("E_DISABLED", "Определение местоположения выключено");
      return;
    }
    // Таймаут на нашей стороне: по его истечении берётся последняя известная позиция.
    final java.util.concurrent.atomic.AtomicBoolean finished =
        new java.util.concurrent.atomic.AtomicBoolean(false);
    final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    final java.util.List<android.os.CancellationSignal> signals =
        new java.util.ArrayList<>();
    final java.util.List<android.location.LocationListener> listeners =
        new java.util.ArrayList<>();

    java.util.List<Location> known = new java.util.ArrayList<>();
    for (String name : providers) {
      Location loc;
      try {
        loc = mgr.getLastKnownLocation(name);
      } catch (Throwable t) {
        loc = null;
      }
      if (loc != null) {
        known.add(loc);
      }
    }
    java.util.List<Location> recent = new java.util.ArrayList<>();
    for (Location loc : known) {
      // Only cached fixes younger than 120,000 ms (two minutes) can answer immediately.
      if (System.currentTimeMillis() - loc.getTime() < 120_000L) {
        recent.add(loc);
      }
    }
    Location fresh = null;
    for (Location loc : recent) {
      // Float.compare(...) > 0 swaps in the candidate when its accuracy radius is smaller. For
      // example, fixes with accuracy 30 and 12 leave fresh at the 12 m fix.
      if (fresh == null || Float.compare(fresh.getAccuracy(), loc.getAccuracy()) > 0) {
        fresh = loc;
      }
    }
    if (fresh != null) {
      promise.resolve(toMap(fresh));
      return;
    }

    // The timer is posted before any request starts, so a timeout is always scheduled. When it
    // fires it calls finishGetCurrent with a null location, which sends the method down the
    // last-known fallback path.
    handler.postDelayed(
        () ->
            finishGetCurrent(finished, signals, listeners, promise, this, providers, mgr, null),
        (long) timeoutMs);
    for (String provider : providers) {
      // Android 11 and later use getCurrentLocation with one CancellationSignal per provider.
      // Older versions use requestSingleUpdate with a listener. Both are kept in lists so
      // finishGetCurrent can cancel them.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        android.os.CancellationSignal signal = new android.os.CancellationSignal();
        signals.add(signal);
        mgr.getCurrentLocation(
            provider,
            signal,
            ctx.getMainExecutor(),
            loc -> {
              // A null result from one provider is ignored instead of finishing. The promise then
              // waits for another provider or for the timeout.
              if (loc != null) {
                finishGetCurrent(finished, signals, listeners, promise, this, providers, mgr, loc);
              }
            });
      } else {
        // Below Android 11 a lambda lacks the provider and status callbacks.
        android.location.LocationListener listener = new FixListener() {
          @Override
          public void onLocationChanged(Location loc) {
            finishGetCurrent(finished, signals, listeners, promise, LocationModule.this, providers, mgr, loc);
          }
        };
        listeners.add(listener);
        mgr.requestSingleUpdate(
            provider, listener, android.os.Looper.getMainLooper());
      }
    }
  }

  private static void finishGetCurrent(AtomicBoolean finished, List<CancellationSignal> signals,
      List<LocationListener> listeners, Promise promise, LocationModule module, List<String> providers,
      LocationManager mgr, Location location) {
    // The timer and every provider callback all funnel here. compareAndSet lets only the first
    // caller settle the promise, so later arrivals, including a timer that is still posted, just
    // return.
    if (!finished.compareAndSet(false, true)) {
      return;
    }
    // The signals and listeners are cancelled or removed so the remaining providers stop working
    // after the answer is chosen.
    for (CancellationSignal signal : signals) {
      signal.cancel();
    }
    for (LocationListener listener : listeners) {
      try {
        mgr.removeUpdates(listener);
      } catch (Throwable t) {
        // ошибка отписки не важна
      }
    }
    if (location != null) {
      promise.resolve(module.toMap(location));
      return;
    }
    // Ответа не было: берём самую свежую из последних известных позиций.
    List<Location> known = new ArrayList<>();
    for (String provider : providers) {
      Location loc;
      try {
        loc = mgr.getLastKnownLocation(provider);
      } catch (Throwable t) {
        loc = null;
      }
      if (loc != null) {
        known.add(loc);
      }
    }
    Location newest = null;
    for (Location loc : known) {
      // Unlike the initial check, this fallback has no age limit. It picks the fix with the latest
      // timestamp, not the most accurate one.
      if (newest == null || newest.getTime() < loc.getTime()) {
        newest = loc;
      }
    }
    if (newest != null) {
      promise.resolve(module.toMap(newest));
      return;
    }
    promise.reject("E_TIMEOUT", "Не удалось определить местоположение");
  }

  @ReactMethod
  public void openInMaps(double lat, double lon, String title, Promise promise) {
    // For example, lat 55.75, lon 37.62 and title "Home" produce
    // geo:55.75,37.62?q=55.75,37.62(Home). The title is URI-encoded so parentheses or spaces
    // cannot break the query.
    String uri = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(title) + ")";
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // The chooser also needs NEW_TASK, because it is started from the application context. Any
      // failure to start it is reported as E_NO_APP.
      Intent chooser = Intent.createChooser(i, "Открыть в картах")
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ctx.startActivity(chooser);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("E_NO_APP", "Нет приложения карт");
    }
  }

  @ReactMethod
  public void addNearby(ReadableMap m, Promise promise) throws JSONException {
    if (!granted()) {
      promise.reject("E_PERMISSION", "Нет доступа к геопозиции");
      return;
    }
    JSONObject j = new JSONObject();
    for (String k : ListUtils.listOf(
        new String[] {"id", "title", "text", "chatId", "trigger", "action", "placeId"})) {
      // Missing string fields are stored as empty strings, so every entry has all seven keys.
      j.put(k, m.hasKey(k) ? m.getString(k) : "");
    }
    for (String k : ListUtils.listOf(new String[] {"lat", "lon", "radius"})) {
      // lat, lon and radius are read without a hasKey check, so the caller must supply all three.
      j.put(k, m.getDouble(k));
    }
    j.put("repeat", m.hasKey("repeat") && m.getBoolean("repeat"));
    j.put("createdAt", System.currentTimeMillis());
    // Начальное состояние: находится ли пользователь уже внутри зоны.
    if (!j.has("inside")) {
      android.location.LocationManager lm =
          (android.location.LocationManager)
              ctx.getSystemService(Context.LOCATION_SERVICE);
      java.util.List<Location> locations = new java.util.ArrayList<>();
      for (String provider : ListUtils.listOf(new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})) {
        Location loc;
        try {
          loc = lm.getLastKnownLocation(provider);
        } catch (Throwable t) {
          loc = null;
        }
        if (loc != null) {
          locations.add(loc);
        }
      }
      java.util.List<Location> fresh = new java.util.ArrayList<>();
      for (Location v : locations) {
        // This looks at fixes up to 600,000 ms (ten minutes) old, a wider window than getCurrent
        // uses. Among those, it keeps the one with the smallest accuracy radius.
        if (System.currentTimeMillis() - v.getTime() < 600_000L) {
          fresh.add(v);
        }
      }
      Location fix = null;
      for (Location v : fresh) {
        if (fix == null || Float.compare(fix.getAccuracy(), v.getAccuracy()) > 0) {
          fix = v;
        }
      }
      j.put(
          "inside",
          fix != null && Intrinsics.areEqual(MathUtils.isInside(fix, j), Boolean.TRUE));
    }
    java.util.List<JSONObject> list = MathUtils.loadNearby(ctx);
    java.util.List<JSONObject> next = new java.util.ArrayList<>();
    for (JSONObject o : list) {
      // Any stored entry with the same id is dropped before the new one is appended, so adding an
      // existing id replaces that entry instead of duplicating it.
      if (!Intrinsics.areEqual(o.optString("id"), j.getString("id"))) {
        next.add(o);
      }
    }
    MathUtils.saveNearby(ctx, FragmentListUtil.plus(next, j));
    NearbyScheduler.scheduleCheck(ctx, true);
    // The promise resolves with whatever MathUtils.registerNearby returns for the new entry, after
    // the list is saved and a check is scheduled.
    promise.resolve(MathUtils.registerNearby(ctx, j));
  }

  @ReactMethod
  public void restoreNearby() {
    if (!granted()) {
      return;
    }
    MathUtils.restoreGeofences(ctx);
    // After restoreGeofences runs, an empty stored list skips the work request.
    if (MathUtils.loadNearby(ctx).isEmpty()) {
      return;
    }
    WorkManager instance = WorkManagerImpl.getInstance(ctx);
    WorkRequest request = new OneTimeWorkRequestBuilder(0, NearbyWorker.class).build();
    // Enqueuing under a fixed unique name with REPLACE means repeated calls leave one pending
    // "nearby_check_now" request rather than stacking them.
    instance.enqueueUniqueWork(
        "nearby_check_now",
        ExistingWorkPolicy.REPLACE,
        request);
  }

  @ReactMethod
  public void removeNearby(String id) {
    MathUtils.removeNearby(ctx, id);
  }

  @ReactMethod
  public void listNearby(Promise promise) {
    WritableArray arr = Arguments.createArray();
    for (JSONObject o : MathUtils.loadNearby(ctx)) {
      WritableMap m = Arguments.createMap();
      m.putString("id", o.optString("id"));
      m.putString("title", o.optString("title"));
      m.putString("text", o.optString("text"));
      m.putString("chatId", o.optString("chatId"));
      m.putDouble("lat", o.optDouble("lat"));
      m.putDouble("lon", o.optDouble("lon"));
      m.putDouble("radius", o.optDouble("radius"));
      m.putDouble("createdAt", o.optDouble("createdAt"));
      String trigger = o.optString("trigger");
      // Entries stored without a trigger or action are reported with the defaults "enter" and
      // "remind".
      m.putString("trigger", trigger.length() == 0 ? "enter" : trigger);
      String action = o.optString("action");
      m.putString("action", action.length() == 0 ? "remind" : action);
      m.putString("placeId", o.optString("placeId"));
      m.putBoolean("repeat", o.optBoolean("repeat"));
      m.putBoolean("inside", o.optBoolean("inside"));
      arr.pushMap(m);
    }
    promise.resolve(arr);
  }

  private LocationManager manager() {
    Object h = ctx.getSystemService(Context.LOCATION_SERVICE);
    // getClass() dereferences h, so a missing location service fails here with a
    // NullPointerException instead of later at the cast or first use.
    h.getClass();
    return (LocationManager) h;
  }

  private boolean granted() {
    return MainExecutor.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        || MainExecutor.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
  }

  private WritableMap toMap(Location l) {
    WritableMap m = Arguments.createMap();
    m.putDouble("lat", l.getLatitude());
    m.putDouble("lon", l.getLongitude());
    // Accuracy is the fix's reported radius in metres, passed through as a double.
    m.putDouble("accuracy", l.getAccuracy());
    return m;
  }
}
