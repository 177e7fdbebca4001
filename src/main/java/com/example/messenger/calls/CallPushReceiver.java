/*
 * Handles call pushes from the server. A "call.ended" push marks the id as ended, closes the
 * matching telecom connection if it is still ringing, and asks CallNotificationService to stop if
 * that service shows this call. A "call.incoming" push is dropped if the id has already ended, if
 * it is a waiting call while a call is ongoing, or if it is older than its ring timeout; otherwise
 * it is shown through Preconditions.showIncomingCall.
 */
package com.example.messenger.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.util.Log;

import java.time.Instant;

import kotlin.jvm.internal.Intrinsics;

import unnamed.SystemConnection;
import unnamed.CallConnectionBridge;
import unnamed.NumberParser;
import unnamed.Preconditions;

/**
 * Пуш с сервера о звонке: показывает входящий звонок напрямую
 * или снимает его по событию call.ended.
 */
public final class CallPushReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    BaseBundle data = intent.getExtras();
    // A push without extras or without a call_id is ignored.
    if (data == null) {
      return;
    }
    String callId = data.getString("call_id");
    if (callId == null) {
      return;
    }
    if (Intrinsics.areEqual(data.getString("type"), "call.ended")) {
      // The id is marked ended first, so a late call.incoming for it is dropped by the isEnded
      // check below.
      Preconditions.markEnded(callId);
      SystemConnection connection = CallConnectionBridge.connection;
      if (Intrinsics.areEqual(connection != null ? connection.callId : null, callId)) {
        Connection ringing = CallConnectionBridge.connection;
        // Системное соединение ещё звонит — закрываем его с нужной причиной.
        if (ringing != null && ringing.getState() == Connection.STATE_RINGING) {
          // "answered_elsewhere" maps to ANSWERED_ELSEWHERE, and any other reason, including none,
          // maps to MISSED.
          int cause = Intrinsics.areEqual(data.getString("reason"), "answered_elsewhere")
              ? DisconnectCause.ANSWERED_ELSEWHERE
              : DisconnectCause.MISSED;
          // The bridge fields are cleared before the connection is disconnected and destroyed, and
          // failures there are swallowed.
          CallConnectionBridge.pending = null;
          Connection toClose = CallConnectionBridge.connection;
          if (toClose != null) {
            CallConnectionBridge.connection = null;
            try {
              toClose.setDisconnected(new DisconnectCause(cause));
              toClose.destroy();
            } catch (Throwable ignored) {
            }
          }
        }
      }
      // The stop is sent only when the service is showing this exact call, so a different ringing
      // call is left alone.
      if (Intrinsics.areEqual(CallNotificationService.activeCallId, callId)) {
        String reason = data.getString("reason");
        Log.i("CallPush", "ended " + callId + ": " + reason);
        Intent stopIntent = new Intent(context, CallNotificationService.class);
        context.startService(stopIntent.setAction("com.example.messenger.CALL_STOP"));
      }
      return;
    }
    if (!Intrinsics.areEqual(data.getString("type"), "call.incoming")
        || Preconditions.isEnded(callId)) {
      return;
    }
    // A push with waiting "1" is dropped while an ongoing call is running.
    if (Intrinsics.areEqual(data.getString("waiting"), "1")
        && OngoingCallService.running) {
      return;
    }
    String createdAt = data.getString("created_at");
    String timeoutStr = data.getString("ring_timeout_sec");
    Integer parsedTimeout = timeoutStr != null ? NumberParser.parseInt(timeoutStr) : null;
    // The ring timeout falls back to 45 seconds when the field is missing or NumberParser returns
    // null.
    int timeoutSec = parsedTimeout != null
        ? parsedTimeout
        : 45;
    if (createdAt != null) {
      try {
        long createdMs = Instant.parse(createdAt).toEpochMilli();
        // A push is stale when its age exceeds the timeout; for example, one created 50 s ago with
        // a 45 s timeout gives 50000 > 45000 and is dropped. If created_at cannot be parsed, the
        // check is skipped and the call is shown.
        if (System.currentTimeMillis() - createdMs > (long) timeoutSec * 1000L) {
          return;
        }
      } catch (Exception ignored) {
      }
    }
    Log.i("CallPush", "incoming " + callId);
    String chatId = data.getString("chat_id");
    if (chatId == null) {
      chatId = "";
    }
    String fromName = data.getString("from_name");
    if (fromName == null) {
      fromName = "Сорока";
    }
    String fromId = data.getString("from_id");
    String caller = fromId != null ? fromId : "";
    Preconditions.showIncomingCall(
      context,
      callId,
      chatId,
      fromName,
      caller,
      timeoutSec,
      false,
      false
    );
  }
}
