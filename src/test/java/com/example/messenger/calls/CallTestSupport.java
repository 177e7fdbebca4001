package com.example.messenger.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.example.messenger.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import unnamed.CallConnectionBridge;

/** Clears the calls' static state between tests and runs the services that the app started. */
final class CallTestSupport {
  static void reset() {
    CallNotificationService.endedCalls.clear();
    CallNotificationService.activeCallId = null;
    CallConnectionBridge.pending = null;
    CallConnectionBridge.connection = null;
    OngoingCallService.running = false;
    MainActivity.launchCallId = null;
    MainActivity.launchAction = null;
  }

  /** The next service start the app asked for, run as the system would. */
  static <T extends Service> ServiceController<T> runNext(Application app, Class<T> type) {
    Intent intent = shadowOf(app).getNextStartedService();
    if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError("no start of " + type.getSimpleName() + ": " + intent);
    }
    return Robolectric.buildService(type, intent).create().startCommand(0, 1);
  }
}
