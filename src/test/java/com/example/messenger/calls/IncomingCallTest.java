/*
 * Drives incoming calls from the Calls module into CallNotificationService and the Telecom
 * connection, under Robolectric. show() asks the module for an incoming call and then runs the
 * service start that the app requested. This lets a test inspect the service, its foreground
 * notification, the RingtonePlayer held in ringTimer and the SystemConnection in
 * CallConnectionBridge together. The tests cover the timeout ending a call as missed, the accept
 * intent reaching MainActivity and being read once, dismissal, a repeated start, and a start for a
 * call already marked ended.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import com.example.messenger.AppHost;
import com.example.messenger.MainActivity;
import com.example.messenger.R;
import com.facebook.react.bridge.ReadableMap;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.util.DataSource;

import unnamed.CallConnectionBridge;
import unnamed.Preconditions;
import unnamed.RingtonePlayer;
import unnamed.SystemConnection;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
  private AppHost host;

  @Before
  public void setUp() {
    host = AppHost.start();
    CallTestSupport.reset();
    // ALLOW_ALL lets the shadow telecom manager accept the self-managed incoming call, so a
    // SystemConnection is created.
    shadowOf(host.app.getSystemService(TelecomManager.class))
        .setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
    // The bundled ringtone (raw id 0x7f0f0010, kept by public.xml) is what the ringer plays.
    Uri tone = Uri.parse("android.resource://" + host.app.getPackageName() + "/" + 0x7f0f0010);
    // A reported length of 60 s keeps the ringer's player playing for the whole test.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, tone),
        new ShadowMediaPlayer.MediaInfo(60_000, 0));
  }

  /**
   * The arguments are the call id, a display name, an id string, null, the ring timeout in seconds
   * and false; the module must answer true before the service start is run.
   */
  private ServiceController<CallNotificationService> show(String callId, double sec) {
    assertEquals(true, host.call("Calls", "showIncoming", callId, "Анна", "u7", null, sec, false).getValue());
    return CallTestSupport.runNext(host.app, CallNotificationService.class);
  }

  @Test
  public void incomingCallRingsOnFullScreenAndEndsAsMissedAfterItsTimeout() {
    // Ties the id hard-coded in setUp to R.raw.ringtone.
    assertEquals(0x7f0f0010, R.raw.ringtone);
    CallNotificationService svc = show("c1", 20.9).get();

    Notification n = shadowOf(svc).getLastForegroundNotification();
    assertEquals(379409, shadowOf(svc).getLastForegroundNotificationId());
    assertEquals("incoming_calls", n.getChannelId());
    assertEquals(Notification.CATEGORY_CALL, n.category);
    assertNotNull(n.fullScreenIntent);
    assertEquals(NotificationManager.IMPORTANCE_HIGH, host.app.getSystemService(NotificationManager.class)
        .getNotificationChannel("incoming_calls").getImportance());
    // nativeRinging reports the call the service is ringing for; it is null once ringing has
    // ended.
    assertEquals("c1", host.call("Calls", "nativeRinging").getValue());
    // The ring timer's value is the ringer, reached here to check its player.
    RingtonePlayer ringer = (RingtonePlayer) svc.ringTimer.getValue();
    assertTrue(ringer.player.isPlaying());
    assertTrue(shadowOf(host.app.getSystemService(Vibrator.class)).isVibrating());
    SystemConnection telecom = CallConnectionBridge.connection;
    assertEquals("c1", telecom.callId);
    assertEquals(Connection.STATE_RINGING, telecom.getState());

    // With a 20.9 s timeout the service is still running after 19 s and has stopped itself by 20
    // s.
    ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
    assertFalse(shadowOf(svc).isStoppedBySelf());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(shadowOf(svc).isStoppedBySelf());
    // The timeout releases the player, disconnects Telecom as missed, clears the bridge and
    // records c1 as ended.
    assertNull(ringer.player);
    assertEquals(DisconnectCause.MISSED, telecom.getDisconnectCause().getCode());
    assertNull(CallConnectionBridge.connection);
    assertTrue(Preconditions.isEnded("c1"));
  }

  @Test
  public void acceptOpensTheAppWithTheCallReadOnceAndDismissStopsTheRing() {
    ServiceController<CallNotificationService> sc = show("c2", 45);
    Notification n = shadowOf(sc.get()).getLastForegroundNotification();
    // The answer action of the call-style notification opens MainActivity.
    PendingIntent accept = n.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
    Intent open = shadowOf(accept).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    // Creating the activity with that intent stores the launch call id and action.
    Robolectric.buildActivity(MainActivity.class, open).setup();

    ReadableMap launch = (ReadableMap) host.call("Calls", "consumeLaunch").getValue();
    assertEquals("c2", launch.getString("callId"));
    assertEquals("accept", launch.getString("action"));
    // consumeLaunch clears what it returns, so a second read gives null.
    assertNull(host.call("Calls", "consumeLaunch").getValue());

    host.invoke("Calls", "dismissIncoming");
    // Dismissal reaches the service as a start with the CALL_STOP action.
    Intent stop = shadowOf(host.app).getNextStartedService();
    assertEquals("com.example.messenger.CALL_STOP", stop.getAction());
    // The startId is 2 because the service was first started with 1.
    sc.withIntent(stop).startCommand(0, 2);
    assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    // After destroy, the ringer has let go of its player and nothing is reported as ringing.
    sc.destroy();
    assertNull(((RingtonePlayer) sc.get().ringTimer.getValue()).player);
    assertNull(host.call("Calls", "nativeRinging").getValue());
  }

  @Test
  public void serviceIgnoresARepeatAndClosesACallThatAlreadyEnded() {
    ServiceController<CallNotificationService> sc = show("c3", 45);
    Notification first = shadowOf(sc.get()).getLastForegroundNotification();
    // A second start for the same call id leaves the same foreground notification in place.
    sc.withIntent(new Intent().putExtra("call_id", "c3")).startCommand(0, 2);
    assertEquals(first, shadowOf(sc.get()).getLastForegroundNotification());

    // c4 is marked ended before its call is shown; showIncomingCall still returns true, but the
    // service started for it stops itself without taking a current call.
    Preconditions.markEnded("c4");
    assertTrue(Preconditions.showIncomingCall(host.app, "c4", "", "Боб", "", 45, false, false));
    CallNotificationService late = CallTestSupport.runNext(host.app, CallNotificationService.class).get();
    assertTrue(shadowOf(late).isStoppedBySelf());
    assertNull(late.currentCallId);
    // It still posts a foreground notification, with an ended-call title, before it stops.
    assertEquals("Звонок завершён", shadowOf(late).getLastForegroundNotification().extras
        .getCharSequence(Notification.EXTRA_TITLE).toString());
  }
}
