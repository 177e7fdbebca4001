/*
 * Checks the ongoing-call side: OngoingCallService's foreground notification, the hang-up action
 * routed back to JS through CallActionReceiver, and the window flags and settings intent that the
 * call screen asks of MainActivity. Service starts are taken from the shadow application and run
 * with CallTestSupport.runNext or a ServiceController, so a stop request is delivered as a second
 * start command.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.example.messenger.AppHost;
import com.example.messenger.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OngoingCallTest {
  private AppHost host;

  @Before
  public void setUp() {
    host = AppHost.start();
    CallTestSupport.reset();
  }

  @Test
  public void ongoingBarCountsFromTheCallStartAndItsHangUpReachesJs() {
    // The start time is in epoch milliseconds and arrives as a JS double; 1_700_000_000_123 is
    // exactly representable, so it reaches Notification.when unchanged.
    host.invoke("Calls", "startOngoing", "Анна", 1_700_000_000_123.0, true, false);
    ServiceController<OngoingCallService> sc = CallTestSupport.runNext(host.app, OngoingCallService.class);
    // running is a static flag, reset in setUp, that is set while the service runs.
    assertTrue(OngoingCallService.running);
    Notification n = shadowOf(sc.get()).getLastForegroundNotification();
    assertEquals(379410, shadowOf(sc.get()).getLastForegroundNotificationId());
    assertEquals("ongoing_calls", n.getChannelId());
    assertEquals(1_700_000_000_123L, n.when);
    // when together with the chronometer flag makes the shade count up from the call's start, not
    // from the time of posting.
    assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
    assertEquals("Идёт видеозвонок", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

    PendingIntent hangUp = n.extras.getParcelable(Notification.EXTRA_HANG_UP_INTENT, PendingIntent.class);
    Intent broadcast = shadowOf(hangUp).getSavedIntent();
    // The receiver is called directly with the saved broadcast, as tapping the action would do.
    new CallActionReceiver().onReceive(host.app, broadcast);
    // Exactly one CallHangupRequested event per tap.
    assertEquals(1, host.events.stream().filter(e -> e.getKey().equals("CallHangupRequested")).count());

    host.invoke("Calls", "stopOngoing");
    // stopOngoing only asks for a service start; delivering that start clears running and stops
    // the service.
    sc.withIntent(shadowOf(host.app).getNextStartedService()).startCommand(0, 2);
    assertFalse(OngoingCallService.running);
    assertTrue(shadowOf(sc.get()).isStoppedBySelf());
  }

  @Test
  public void callScreenKeepsTheDisplayOnShowsOverTheLockAndMayGoPip() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    host.invoke("Calls", "setKeepScreenOn", true);
    // Only the FLAG_KEEP_SCREEN_ON bit is checked, so other window flags do not matter.
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    host.invoke("Calls", "setKeepScreenOn", false);
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Showing over the lock screen also turns the screen on.
    host.invoke("Calls", "setShowWhenLocked", true);
    assertTrue(shadowOf(activity).getShowWhenLocked());
    assertTrue(shadowOf(activity).getTurnScreenOn());
    host.invoke("Calls", "setPipEligible", true);
    assertTrue(MainActivity.pipEligible);
    // Reset because pipEligible is static and would otherwise carry into later tests.
    host.invoke("Calls", "setPipEligible", false);

    // Only the type is checked, since the answer depends on the device's full-screen permission
    // state.
    assertTrue(host.call("Calls", "canFullScreen").getValue() instanceof Boolean);
    host.invoke("Calls", "openFullScreenSettings");
    Intent settings = shadowOf(host.app).getNextStartedActivity();
    // Settings opens on this app's own page through a package: URI.
    assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, settings.getAction());
    assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
  }
}
