/*
 * Turns the hangup button on the ongoing-call notification into a JavaScript request. A broadcast
 * with the ongoing-call hangup action sends a CallHangupRequested event carrying an empty map, and
 * any other action is ignored.
 */
package com.example.messenger.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CallsModuleCompanion;

/**
 * Кнопка «Сброс» текущего звонка → шлём JS-событие CallHangupRequested.
 */
public final class CallActionReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    if (Intrinsics.areEqual(intent.getAction(),
        "com.example.messenger.ONGOING_CALL_HANGUP")) {
      CallsModuleCompanion.sendEvent("CallHangupRequested",
          Arguments.createMap());
    }
  }
}
