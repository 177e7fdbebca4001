/*
 * Feeds call pushes straight into CallPushReceiver as messaging receive intents and checks which
 * services it starts. An incoming-call push starts CallNotificationService with the call's fields
 * and ring time. Such a push is dropped when the call was already marked handled, when another
 * call is ongoing and the push is flagged waiting, or when created_at is older than the ring
 * timeout. A call.ended push marks its call as ended. It disconnects the ringing system connection
 * and sends the stop action only when that call is the one ringing.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import com.example.messenger.AppHost;

import java.time.Instant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager;

import unnamed.CallConnectionBridge;
import unnamed.Preconditions;
import unnamed.SystemConnection;

@RunWith(RobolectricTestRunner.class)
public class CallPushTest {
  private AppHost host;

  @Before
  public void setUp() {
    host = AppHost.start();
    CallTestSupport.reset();
  }

  private void push(String... extras) {
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
    // The arguments are read as key and value pairs.
    for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
    new CallPushReceiver().onReceive(host.app, intent);
  }

  private static String secondsAgo(int sec) {
    // Gives an ISO-8601 instant sec seconds before now, the form the receiver reads from
    // created_at.
    return Instant.ofEpochMilli(System.currentTimeMillis() - sec * 1000L).toString();
  }

  private Intent nextStart() {
    return shadowOf(host.app).getNextStartedService();
  }

  @Test
  public void incomingPushShowsTheCall() {
    push("type", "call.incoming", "call_id", "p1", "chat_id", "ch9", "from_name", "Боб", "from_id", "b1",
        "ring_timeout_sec", "30", "created_at", secondsAgo(5));
    Intent start = nextStart();
    assertEquals(CallNotificationService.class.getName(), start.getComponent().getClassName());
    assertEquals("p1", start.getStringExtra("call_id"));
    assertEquals("ch9", start.getStringExtra("chat_id"));
    assertEquals("Боб", start.getStringExtra("from_name"));
    // ring_sec is the full 30 even though the call was created 5 s earlier, so the elapsed time is
    // not subtracted.
    assertEquals(30, start.getIntExtra("ring_sec", 0));
    // The default here is true, so reading false shows that the receiver set force to false
    // itself.
    assertFalse(start.getBooleanExtra("force", true));
  }

  @Test
  public void pushesForEndedWaitingOrStaleCallsAreDropped() {
    host.invoke("Calls", "markHandled", "p2");
    push("type", "call.incoming", "call_id", "p2");
    // A call already marked handled is not shown again.
    assertNull(nextStart());

    OngoingCallService.running = true;
    // While a call is ongoing, a push flagged waiting is dropped, but the same call without the
    // flag is started.
    push("type", "call.incoming", "call_id", "p3", "waiting", "1");
    assertNull(nextStart());
    push("type", "call.incoming", "call_id", "p3");
    assertEquals("p3", nextStart().getStringExtra("call_id"));
    OngoingCallService.running = false;

    // A push 50 s old with no ring timeout is dropped, past the 45 s that applies when no usable
    // timeout is given; with a 60 s timeout it still rings, and an unreadable created_at and
    // timeout fall back to 45.
    push("type", "call.incoming", "call_id", "p4", "created_at", secondsAgo(50));
    assertNull(nextStart());
    push("type", "call.incoming", "call_id", "p4", "created_at", secondsAgo(50), "ring_timeout_sec", "60");
    assertEquals(60, nextStart().getIntExtra("ring_sec", 0));
    push("type", "call.incoming", "call_id", "p5", "created_at", "yesterday", "ring_timeout_sec", "x");
    assertEquals(45, nextStart().getIntExtra("ring_sec", 0));
  }

  @Test
  public void callEndedClosesOnlyThatCallsRingingConnectionAndScreen() {
    // Telecom is set to allow all requests so that the incoming system connection is created.
    shadowOf(host.app.getSystemService(TelecomManager.class))
        .setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
    host.invoke("Calls", "systemIncoming", "A", "Анна", false);
    SystemConnection ringing = CallConnectionBridge.connection;
    CallNotificationService.activeCallId = "A";

    // Ending B marks B as ended but leaves A's connection ringing and starts no service.
    push("type", "call.ended", "call_id", "B", "reason", "answered_elsewhere");
    assertTrue(Preconditions.isEnded("B"));
    assertSame(ringing, CallConnectionBridge.connection);
    assertEquals(Connection.STATE_RINGING, ringing.getState());
    assertNull(nextStart());

    // Ending A disconnects its connection with the matching cause, clears the bridge and sends
    // CALL_STOP.
    push("type", "call.ended", "call_id", "A", "reason", "answered_elsewhere");
    assertNull(CallConnectionBridge.connection);
    assertEquals(DisconnectCause.ANSWERED_ELSEWHERE, ringing.getDisconnectCause().getCode());
    assertEquals("com.example.messenger.CALL_STOP", nextStart().getAction());
  }
}
