package com.example.messenger;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;

import com.facebook.react.ReactApplication;
import com.facebook.react.runtime.ReactHostImpl;


/**
 * The launcher activity that hosts the app's JavaScript. Notification taps, call screens and the
 * update notice open it with extras, which are kept in statics until the JavaScript consumes them.
 */
public class MainActivity extends Activity {
    /** Chat to open, from a chat notification or shortcut ("chat_id"). */
    public static volatile String launchChatId;
    /** Whether the release notification opened the app ("open_update"). */
    public static volatile boolean launchUpdate;
    /** Call to show, from the incoming call screen ("call_id"). */
    public static volatile String launchCallId;
    /** "accept" or "decline" from the call notification's buttons ("call_action"). */
    public static volatile String launchAction;
    /** Whether leaving the app during a call enters picture-in-picture. */
    public static volatile boolean pipEligible;

    private ReactHostImpl host() {
        return (ReactHostImpl) ((ReactApplication) getApplication()).getReactHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readLaunch(getIntent());
        host().start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readLaunch(intent);
        host().onNewIntent(this, intent);
    }

    private static void readLaunch(Intent intent) {
        if (intent == null) {
            return;
        }
        String chatId = intent.getStringExtra("chat_id");
        if (chatId != null) {
            launchChatId = chatId;
        }
        if (intent.getBooleanExtra("open_update", false)) {
            launchUpdate = true;
        }
        String callId = intent.getStringExtra("call_id");
        if (callId != null) {
            launchCallId = callId;
            launchAction = intent.getStringExtra("call_action");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        host().onHostResume(this);
    }

    @Override
    protected void onPause() {
        host().onHostPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        host().onUserLeaveHint(this);
        // From API 31 the params set by CallsModule enter picture-in-picture on their own.
        if (pipEligible && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(9, 16))
                    .build());
        }
    }
}
