/*
 * Covers the self-managed Telecom path. The Calls module registers a PhoneAccount, creates
 * SystemConnection objects held by CallConnectionBridge.connection, and forwards the system's
 * answer, hold, disconnect and reject callbacks to JS as events. setUp sets ShadowTelecomManager
 * to ALLOW_ALL so that incoming and outgoing requests produce connections. The tests call the
 * connection's callbacks directly, as the system would.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager;

import unnamed.CallConnectionBridge;
import unnamed.SystemConnection;

@RunWith(RobolectricTestRunner.class)
public class TelecomCallTest {
  private AppHost host;
  private ShadowTelecomManager telecom;

  @Before
  public void setUp() {
    host = AppHost.start();
    CallTestSupport.reset();
    telecom = shadowOf(host.app.getSystemService(TelecomManager.class));
    telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
  }

  @Test
  public void switchRegistersTheSelfManagedAccountAndOffEndsTheCall() {
    // System calls start enabled; setting true again registers the account.
    assertEquals(true, host.call("Calls", "systemCallsEnabled").getValue());
    host.invoke("Calls", "setSystemCallsEnabled", true);
    PhoneAccount account = telecom.getAllPhoneAccounts().get(0);
    assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));
    // An incoming call gives the switch-off below a live connection to end.
    host.invoke("Calls", "systemIncoming", "t1", "Анна", false);
    SystemConnection call = CallConnectionBridge.connection;

    // Switching off unregisters every account, ends the live call with LOCAL and clears the
    // bridge; later incoming requests make no connection.
    host.invoke("Calls", "setSystemCallsEnabled", false);
    assertEquals(false, host.call("Calls", "systemCallsEnabled").getValue());
    assertEquals(0, telecom.getAllPhoneAccountsCount());
    assertNull(CallConnectionBridge.connection);
    assertEquals(DisconnectCause.LOCAL, call.getDisconnectCause().getCode());
    host.invoke("Calls", "systemIncoming", "t2", "Анна", false);
    assertNull(CallConnectionBridge.connection);
  }

  @Test
  public void answerHoldAndRejectFromTheSystemReachJs() {
    host.invoke("Calls", "systemIncoming", "t3", "Анна", true);
    SystemConnection call = CallConnectionBridge.connection;
    assertEquals(Connection.STATE_RINGING, call.getState());
    // Passing true for video gives a bidirectional video state.
    assertEquals(VideoProfile.STATE_BIDIRECTIONAL, call.getVideoState());
    call.onAnswer(VideoProfile.STATE_BIDIRECTIONAL);
    assertEquals(Connection.STATE_ACTIVE, call.getState());
    assertEquals("t3", ((ReadableMap) host.lastEvent("CallAnswerRequested")).getString("callId"));
    // The speaker route is accepted while the call is active and refused while it is on hold.
    assertEquals(true, host.call("Calls", "systemRoute", "speaker").getValue());
    call.onHold();
    assertEquals(false, host.call("Calls", "systemRoute", "speaker").getValue());
    host.invoke("Calls", "systemResume");
    assertEquals(Connection.STATE_ACTIVE, call.getState());
    // A system disconnect reaches JS as a hang-up request for t3.
    call.onDisconnect();
    assertEquals("t3", ((ReadableMap) host.lastEvent("CallHangupRequested")).getString("callId"));

    host.invoke("Calls", "systemIncoming", "t4", "Боб", false);
    SystemConnection second = CallConnectionBridge.connection;
    // A system reject ends the call with REJECTED, tells JS and clears the bridge.
    second.onReject();
    assertEquals(DisconnectCause.REJECTED, second.getDisconnectCause().getCode());
    assertEquals("t4", ((ReadableMap) host.lastEvent("CallRejectRequested")).getString("callId"));
    assertNull(CallConnectionBridge.connection);
  }

  @Test
  public void outgoingCallIsBoundOnceAndEndsWithTheGivenReason() {
    // An outgoing call may start with no id and be bound to one later.
    host.invoke("Calls", "systemOutgoing", null, false);
    SystemConnection call = CallConnectionBridge.connection;
    assertEquals(Connection.STATE_DIALING, call.getState());
    // A second outgoing request while a call is live places no new call.
    host.invoke("Calls", "systemOutgoing", "o9", false);
    assertEquals(1, telecom.getAllOutgoingCalls().size());
    host.invoke("Calls", "systemBind", "o1");
    // Only the first bind sticks; o2 is ignored.
    host.invoke("Calls", "systemBind", "o2");
    assertEquals("o1", call.callId);
    host.invoke("Calls", "systemActive");
    assertEquals(Connection.STATE_ACTIVE, call.getState());
    // The reason string maps to a DisconnectCause code: "missed" gives MISSED.
    host.invoke("Calls", "systemEnd", "missed");
    assertEquals(DisconnectCause.MISSED, call.getDisconnectCause().getCode());
    assertNull(CallConnectionBridge.connection);
  }
}
