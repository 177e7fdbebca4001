/*
 * Checks nearby-place reminders. Places added through the Location module are stored, listed,
 * replaced and removed, and a check compares the last known GPS fix with each place, posts a
 * reminder on a matching entry or exit, and schedules the next check. setUp grants fine location
 * and enables the GPS provider, so the shadow LocationManager returns the fixes that tests set.
 * Queued work is looked up by unique name in WorkManagerImpl, and its future is awaited so the
 * check has run before assertions. MathUtils and NearbyScheduler are also called directly for the
 * inside test, state changes and delays.
 */
package com.example.messenger.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.impl.WorkManagerImpl;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import unnamed.MathUtils;
import unnamed.NearbyScheduler;
import unnamed.WorkRequest;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
  private AppHost app;
  private Application ctx;
  /**
   * Shadow of the system LocationManager; tests set the last known GPS fix on it.
   */
  private ShadowLocationManager slm;

  @Before
  public void setUp() {
    app = AppHost.start();
    ctx = RuntimeEnvironment.getApplication();
    shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    slm = shadowOf(ctx.getSystemService(LocationManager.class));
    slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
  }

  /**
   * Builds a place centred at 55.0, 37.0 with a 200 m radius; only id, trigger and repeat vary,
   * and an empty trigger exercises the default.
   */
  private static JavaOnlyMap place(String id, String trigger, boolean repeat) {
    return JavaOnlyMap.of("id", id, "title", "Магазин", "text", "Купить хлеб", "chatId", "c1",
        "trigger", trigger, "lat", 55.0, "lon", 37.0, "radius", 200.0, "repeat", repeat);
  }

  /**
   * Returns the unique work request queued under name, or null.
   */
  private WorkRequest queued(String name) {
    return ((WorkManagerImpl) WorkManagerImpl.getInstance(ctx)).unique.get(name);
  }

  @Test
  public void placesAreStoredListedReplacedAndRemoved() {
    // A minute-old fix 100 m from the centre: the places start inside.
    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationTest.fix(55.0009, 37.0, 10f, 60_000));
    app.call("Location", "addNearby", place("p1", "", false));
    app.call("Location", "addNearby", place("p2", "leave", true));
    // Adding a place queues an immediate check named nearby_check_now.
    assertNotNull(queued("nearby_check_now"));
    ReadableMap p1 = ((ReadableArray) app.call("Location", "listNearby").getValue()).getMap(0);
    // An empty trigger defaults to enter, the action to remind, and placeId to an empty string.
    assertEquals("enter", p1.getString("trigger"));
    assertEquals("remind", p1.getString("action"));
    assertEquals("", p1.getString("placeId"));
    assertTrue(p1.getBoolean("inside"));

    // The same id replaces the place, which moves to the end.
    app.call("Location", "addNearby", place("p1", "leave", false));
    ReadableArray list = (ReadableArray) app.call("Location", "listNearby").getValue();
    assertEquals(2, list.size());
    assertEquals("p2", list.getMap(0).getString("id"));
    assertEquals("leave", list.getMap(1).getString("trigger"));

    app.invoke("Location", "removeNearby", "p2");
    list = (ReadableArray) app.call("Location", "listNearby").getValue();
    assertEquals(1, list.size());
    assertEquals("p1", list.getMap(0).getString("id"));
  }

  @Test
  public void checkFiresTheReminderOnEnteringAndPlansTheNext() throws Exception {
    // Stored while 3 km away: outside.
    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationTest.fix(55.027, 37.0, 10f, 1_000));
    app.call("Location", "addNearby", place("shop", "enter", true));
    // Waiting on the future lets the check finish; at 3 km the place is outside, so nothing is
    // posted.
    queued("nearby_check_now").future.get(10, TimeUnit.SECONDS);
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    // Delay of the next regular check while 3 km away, kept for comparison.
    long firstDelay = queued("nearby_check").initialDelayMs;

    // Now inside: the restored check fires the reminder once and keeps the repeating place.
    slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationTest.fix(55.0005, 37.0, 10f, 0));
    app.invoke("Location", "restoreNearby");
    // restoreNearby queues the immediate check again, and this time the fix is about 56 m from the
    // centre.
    queued("nearby_check_now").future.get(10, TimeUnit.SECONDS);
    List<Notification> shown = shadowOf(nm).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("Купить хлеб", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The repeating place stays stored, now marked inside, so it will not fire again until it is
    // left.
    assertTrue(MathUtils.loadNearby(ctx).get(0).getBoolean("inside"));
    long nearDelay = queued("nearby_check").initialDelayMs;
    // The delay shrinks as the distance drops, and the chosen delay is persisted under delay in
    // soroka_nearby_poll.
    assertTrue(firstDelay > nearDelay);
    assertEquals(nearDelay, ctx.getSharedPreferences("soroka_nearby_poll", Context.MODE_PRIVATE).getLong("delay", 0));
  }

  @Test
  public void insideOutsideAndTriggers() throws Exception {
    JSONObject p = new JSONObject().put("id", "x").put("lat", 55.0).put("lon", 37.0).put("radius", 200.0)
        .put("trigger", "leave").put("inside", true).put("text", "Ушёл");
    // isInside is three-valued: true, false, or null when accuracy leaves the edge uncertain, as
    // with 222 m at ±50 m against a 200 m radius.
    assertEquals(Boolean.TRUE, MathUtils.isInside(LocationTest.fix(55.0017, 37.0, 5f, 0), p)); // ~189 m
    assertNull(MathUtils.isInside(LocationTest.fix(55.0020, 37.0, 50f, 0), p)); // ~222 m, 50 m accuracy
    assertEquals(Boolean.FALSE, MathUtils.isInside(LocationTest.fix(55.0020, 37.0, 5f, 0), p));
    // At the centre the state is still inside, as stored, so evaluateEntry returns null.
    assertNull(MathUtils.evaluateEntry(LocationTest.fix(55.0, 37.0, 5f, 0), p)); // no change

    MathUtils.saveNearby(ctx, java.util.Collections.singletonList(p));
    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    // Storing the same inside value as before fires nothing.
    MathUtils.storeState(ctx, "x", true); // no change: nothing fires
    assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    // The proximity alert says "left": fires, and the one-shot place is gone.
    new NearbyReceiver().onReceive(ctx, new Intent().putExtra("id", "x")
        .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
    assertEquals(1, shadowOf(nm).getAllNotifications().size());
    assertTrue(MathUtils.loadNearby(ctx).isEmpty());
  }

  @Test
  public void nextCheckDelay() {
    // Unknown movement: city driving, 2 km → 71 s.
    assertEquals(71_428, NearbyScheduler.computeDelay(2000, -1f, 0f, 0, 0));
    // Moving 100 m beyond 20 m accuracy in 10 s (10 m/s), 4 km away → 200 s; at most twice the last.
    assertEquals(200_000, NearbyScheduler.computeDelay(4000, 120f, 20f, 10_000, 0));
    // A last delay of 60000 caps the next one at 120000 instead of 200000.
    assertEquals(120_000, NearbyScheduler.computeDelay(4000, 120f, 20f, 10_000, 60_000));
    // Standing still counts as walking; the delay stays within 1 and 30 minutes.
    assertEquals(30 * 60_000, NearbyScheduler.computeDelay(50_000, 5f, 20f, 60_000, 0));
    // 10 m away with no movement still waits the 1-minute floor.
    assertEquals(60_000, NearbyScheduler.computeDelay(10, 0f, 0f, 60_000, 0));
  }
}
