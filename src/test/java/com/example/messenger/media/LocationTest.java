/*
 * Tests the Location native module and LiveLocationService against Robolectric's shadow
 * LocationManager, with GPS enabled and the network provider disabled. Calls go through AppHost
 * and return promises whose code or value is read directly. Fixes are fed either as the provider's
 * last known location or by simulating a new one and idling the main looper. The live test builds
 * the service from the Intent the module started and runs its start commands by hand. It then
 * checks the foreground notification, the emitted events and the removal of location listeners.
 */
package com.example.messenger.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
  private AppHost app;
  private Application ctx;
  private ShadowLocationManager slm;

  @Before
  public void setUp() {
    app = AppHost.start();
    ctx = RuntimeEnvironment.getApplication();
    slm = shadowOf(ctx.getSystemService(LocationManager.class));
    slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
  }

  /**
   * Builds a GPS fix stamped ageMs before now, so a test controls how old the last known location
   * looks.
   */
  static Location fix(double lat, double lon, float acc, long ageMs) {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    l.setAccuracy(acc);
    l.setTime(System.currentTimeMillis() - ageMs);
    return l;
  }

  @Test
  public void currentPositionNeedsPermissionAndAProvider() {
    // No location permission is granted yet, so the call rejects at once.
    assertEquals("E_PERMISSION", app.call("Location", "getCurrent", 1000.0).getCode());
    shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    // With coarse permission granted and GPS now disabled as well as network, isEnabled is false
    // and getCurrent rejects with E_DISABLED.
    slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    assertEquals(false, app.call("Location", "isEnabled").getValue());
    assertEquals("E_DISABLED", app.call("Location", "getCurrent", 1000.0).getCode());
    assertEquals(false, app.call("Location", "hasBackground").getValue());
  }

  @Test
  public void currentPositionFromAFreshFixANewFixOrNone() {
    shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.75, 37.62, 12f, 5_000));
    // The 5-second-old last known fix is answered directly, with its latitude and accuracy.
    ReadableMap at = (ReadableMap) app.call("Location", "getCurrent", 1000.0).getValue();
    assertEquals(55.75, at.getDouble("lat"), 1e-9);
    assertEquals(12.0, at.getDouble("accuracy"), 1e-6);

    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    PromiseImpl waiting = app.call("Location", "getCurrent", 5000.0);
    // With no last known fix, the promise stays pending until a fix is simulated and the main
    // looper idled.
    assertFalse(waiting.isSettled());
    slm.simulateLocation(fix(59.93, 30.31, 5f, 0));
    AppHost.idle();
    assertEquals(59.93, ((ReadableMap) waiting.getValue()).getDouble("lat"), 1e-9);

    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    PromiseImpl none = app.call("Location", "getCurrent", 2000.0);
    // Moving the main looper 1 ms past the 2000 ms timeout makes the call reject with E_TIMEOUT.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
    assertEquals("E_TIMEOUT", none.getCode());
  }

  @Test
  public void openInMapsAndSettings() {
    // openInMaps starts a chooser around a geo: view Intent; the label is percent-encoded in the q
    // parameter after the coordinates.
    assertEquals(true, app.call("Location", "openInMaps", 55.75, 37.62, "Дом (2)").getValue());
    Intent chooser = shadowOf(ctx).getNextStartedActivity();
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals("geo:55.75,37.62?q=55.75,37.62(%D0%94%D0%BE%D0%BC%20(2))", view.getDataString());
    app.invoke("Location", "openSettings");
    assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ctx).getNextStartedActivity().getAction());
  }

  @Test
  public void liveLocationStreamsFixesUntilStopped() {
    shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertEquals(true, app.call("Location", "startLive", "Еду домой").getValue());
    Intent start = shadowOf(ctx).getNextStartedService();
    ServiceController<LiveLocationService> sc = Robolectric.buildService(LiveLocationService.class, start);
    // The service is built from the exact Intent the module started, then created and given start
    // id 1.
    LiveLocationService service = sc.create().startCommand(0, 1).get();
    Notification n = shadowOf(service).getLastForegroundNotification();
    assertEquals("Еду домой", shadowOf(n).getContentText().toString());
    assertTrue(LiveLocationService.isTracking);

    slm.simulateLocation(fix(55.0, 37.0, 8f, 0));
    AppHost.idle();
    // Each simulated fix is emitted as a LiveLocation event carrying its latitude.
    assertEquals(55.0, ((ReadableMap) app.lastEvent("LiveLocation")).getDouble("lat"), 1e-9);

    // The notification's stop action ends the session and tells the JavaScript side.
    Intent stop = shadowOf(n.actions[0].actionIntent).getSavedIntent();
    sc.withIntent(stop).startCommand(0, 2);
    assertFalse(LiveLocationService.isTracking);
    assertNotNull(app.lastEvent("LiveLocationStop"));
    assertTrue(shadowOf(service).isStoppedBySelf());
    // After the stop action, the service has stopped itself and left no location listener
    // registered.
    assertTrue(slm.getLocationUpdateListeners().isEmpty());

    // stopLive stops silently, and only while a session runs.
    app.events.clear();
    // Restarting with the original Intent opens a fresh session for stopLive to end.
    sc.withIntent(start).startCommand(0, 3);
    app.invoke("Location", "stopLive");
    Intent silent = shadowOf(ctx).getNextStartedService();
    // stopLive sends the service an Intent flagged silent, and handling it emits no
    // LiveLocationStop event.
    assertTrue(silent.getBooleanExtra("silent", false));
    sc.withIntent(silent).startCommand(0, 4);
    assertNull(app.lastEvent("LiveLocationStop"));
    app.invoke("Location", "stopLive");
    assertNull(shadowOf(ctx).getNextStartedService());
  }
}
