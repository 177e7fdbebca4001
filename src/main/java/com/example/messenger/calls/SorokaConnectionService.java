/*
 * Answers the telephony system's requests for incoming and outgoing connections by asking
 * CallConnectionBridge for a Connection. When the system reports that creating a connection
 * failed, it clears the bridge's shared pending CallSession. Both directions have the same shape
 * and differ only in the flag passed to the bridge and the direction checked on failure.
 */
package com.example.messenger.calls;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import unnamed.CallConnectionBridge;
import unnamed.CallSession;

/*
 * ConnectionService — то, через что система «знает» о звонке. Сама она
 * ничего не решает: только спрашивает у CallConnectionBridge, что отдать.
 */
public final class SorokaConnectionService extends ConnectionService {

  @Override
  public Connection onCreateIncomingConnection(
      PhoneAccountHandle account,
      ConnectionRequest request) {
    // The third argument is true here and false on the outgoing path; a null result means the
    // bridge had nothing to give.
    Connection connection = CallConnectionBridge.createConnection(this, request, true);
    if (connection != null) {
      return connection;
    }
    // A null connection becomes a failed Connection with a CANCELED cause, so the system always
    // gets a Connection object back.
    return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.CANCELED));
  }

  @Override
  public void onCreateIncomingConnectionFailed(
      PhoneAccountHandle account,
      ConnectionRequest request) {
    CallSession session = CallConnectionBridge.pending;
    // Only a pending incoming session is dropped, so an outgoing session waiting in the same
    // static slot survives an incoming failure.
    if (session != null && session.incoming) {
      CallConnectionBridge.pending = null;
    }
    Log.w("SystemCalls", "система не приняла входящий");
  }

  @Override
  public Connection onCreateOutgoingConnection(
      PhoneAccountHandle account,
      ConnectionRequest request) {
    Connection connection = CallConnectionBridge.createConnection(this, request, false);
    if (connection != null) {
      return connection;
    }
    return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.CANCELED));
  }

  @Override
  public void onCreateOutgoingConnectionFailed(
      PhoneAccountHandle account,
      ConnectionRequest request) {
    CallSession session = CallConnectionBridge.pending;
    // Mirrors the incoming check: only a pending outgoing session is cleared.
    if (session != null && !session.incoming) {
      CallConnectionBridge.pending = null;
    }
    Log.w("SystemCalls", "система не приняла исходящий");
  }
}
