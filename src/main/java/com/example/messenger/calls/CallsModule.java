/*
 * Bridge module named "Calls" that lets JavaScript drive the native call UI and Android Telecom.
 * Incoming ringing goes through CallNotification and CallNotificationService. The ongoing-call
 * banner is run by OngoingCallService, which is started and stopped with intents. The system-call
 * methods share static state in CallConnectionBridge: a pending outgoing session and the current
 * connection. systemOutgoing fills these, and systemEnd or turning system calls off clears them. A
 * "system_calls" flag in the module's private preferences gates Telecom use; it defaults to true
 * and only counts on API 26 and up. Window changes such as keep-screen-on, show-when-locked and
 * picture-in-picture are posted to the UI thread for the current activity.
 */
package com.example.messenger.calls;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.util.Log;
import android.util.Rational;
import android.view.WindowManager;

import com.example.messenger.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

import unnamed.CallConnectionBridge;
import unnamed.CallNotification;
import unnamed.CallSession;
import unnamed.CallsModuleCompanion;
import unnamed.SystemConnection;

public final class CallsModule extends ReactContextBaseJavaModule {
    public static final CallsModuleCompanion Companion = new CallsModuleCompanion();

    /**
     * The application context, used for services, preferences, system services and the current
     * activity.
     */
    private final ReactApplicationContext ctx;

    public CallsModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
        // Every constructor overwrites the static react field, so it holds the context of the most
        // recently built module.
        react = ctx;
    }

    @Override
    public String getName() {
        return "Calls";
    }

    @ReactMethod
    public void showIncoming(String callId, String callerName, String handle,
            String photo, double timeoutSec, boolean withVideo, Promise promise) {
        // The double is truncated toward zero, then raised to at least one second. For example
        // 30.9 becomes 30, while 0.4, negative values and NaN all become 1.
        int ringSec = (int) timeoutSec;
        // The promise resolves with whatever CallNotification.showIncoming returns.
        promise.resolve(
                CallNotification.showIncoming(ctx, callId, callerName, handle, photo,
                        ringSec < 1 ? 1 : ringSec, withVideo, true));
    }

    @ReactMethod
    public void nativeRinging(Promise promise) {
        // Resolves with the call id that CallNotificationService currently holds, which may be
        // null.
        promise.resolve(CallNotificationService.activeCallId);
    }

    @ReactMethod
    public void consumeLaunch(Promise promise) {
        // Read-and-clear hand-off of the call the activity was launched for. Once consumed, the
        // next call resolves null until MainActivity sets a new id.
        String callId = MainActivity.launchCallId;
        if (callId == null) {
            promise.resolve(null);
            return;
        }
        // The action is read before both statics are cleared, so the pair is reported together
        // exactly once.
        String action = MainActivity.launchAction;
        MainActivity.launchCallId = null;
        MainActivity.launchAction = null;
        WritableMap m = Arguments.createMap();
        m.putString("callId", callId);
        // The "action" key is always present and is an explicit null when no action was recorded.
        if (action != null) m.putString("action", action); else m.putNull("action");
        promise.resolve(m);
    }

    @ReactMethod
    public void markHandled(String callId) {
        CallNotification.markHandled(callId);
    }

    @ReactMethod
    public void dismissIncoming() {
        // Sends the CALL_STOP action to the ringing service through a plain startService, not a
        // foreground start.
        ctx.startService(new Intent(ctx, CallNotificationService.class)
                .setAction("com.example.messenger.CALL_STOP"));
    }

    /** Плашка активного звонка (foreground-сервис). */
    @ReactMethod
    public void startOngoing(String callerName, double sinceMs, boolean video,
            boolean camera) {
        // The start time is truncated from a JS double to whole milliseconds. A value of 0 or less
        // makes the service use the current time instead.
        Intent intent = new Intent(ctx, OngoingCallService.class)
                .putExtra("name", callerName)
                .putExtra("since", (long) sinceMs)
                .putExtra("video", video)
                .putExtra("camera", camera);
        // On API 26 and up a foreground-service start is used, which obliges OngoingCallService to
        // call startForeground; its onStartCommand does that on every non-stop start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
            return;
        }
        ctx.startService(intent);
    }

    @ReactMethod
    public void stopOngoing() {
        // Any failure to deliver the stop intent, such as a background start being refused, is
        // swallowed.
        try {
            ctx.startService(new Intent(ctx, OngoingCallService.class)
                    .setAction("com.example.messenger.ONGOING_CALL_STOP"));
        } catch (Exception ignored) {}
    }

    @ReactMethod
    public void systemCallsEnabled(Promise promise) {
        // Resolves false below API 26 no matter what is stored. Otherwise it resolves the stored
        // flag, which is true when it was never written.
        promise.resolve(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ctx.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).getBoolean("system_calls", true));
    }

    @ReactMethod
    public void setSystemCallsEnabled(boolean enabled) {
        // The preference is saved on every API level, but Telecom registration work is only done
        // on API 26 and up.
        ctx.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).edit().putBoolean("system_calls", enabled).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (enabled) {
                // Немедленная (ре)регистрация аккаунта.
                CallConnectionBridge.ensureRegistered(ctx);
                return;
            }
            // ВЫКЛ: если звонок ещё жив — гасим Connection, затем снимаем
            // регистрацию аккаунта.
            CallConnectionBridge.pending = null;
            // The static connection is cleared before it is disconnected, so the systemOutgoing
            // guard and the other system methods stop seeing it right away.
            Connection c = CallConnectionBridge.connection;
            if (c != null) {
                CallConnectionBridge.connection = null;
                try {
                    // Disconnect and destroy errors are ignored so that account unregistration
                    // below still runs.
                    c.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                    c.destroy();
                } catch (Throwable ignored) {}
            }
            try {
                TelecomManager tm =
                        (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
                // Failures here, including a missing Telecom service, are swallowed and the
                // preference stays off.
                tm.unregisterPhoneAccount(CallConnectionBridge.handle(ctx));
            } catch (Throwable ignored) {}
        }
    }

    /**
     * No-op hooks that let a JS NativeEventEmitter subscribe; this module keeps no listener count.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}

    @ReactMethod
    public void systemIncoming(String callId, String name, boolean video) {
        // Delegates without checking the API level or preference here.
        CallConnectionBridge.report(ctx, callId, name, video);
    }

    @ReactMethod
    public void systemOutgoing(String callId, boolean video) {
        // Below API 26 the call is silently ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Только если Telecom-фича включена и свободна.
        boolean systemCallsEnabled = ctx.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).getBoolean("system_calls", true);
        // Only one system call runs at a time. It returns silently when the feature is off, when
        // an outgoing call is pending, when a connection is live, or when account registration
        // fails.
        if (!systemCallsEnabled || CallConnectionBridge.pending != null
                || CallConnectionBridge.connection != null
                || !CallConnectionBridge.ensureRegistered(ctx)) return;
        CallSession cs = new CallSession(null, callId, video, false);
        // Pending is set before placeCall. The catch below clears it again so a rejected call does
        // not leave the slot taken and block later calls through the guard above.
        CallConnectionBridge.pending = cs;
        try {
            Bundle extras = new Bundle();
            // The call is placed on this app's phone account, as two-way video or as audio only
            // depending on the flag.
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                    CallConnectionBridge.handle(ctx));
            extras.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                    video ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
            ((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE))
                    .placeCall(CallConnectionBridge.uri(cs), extras);
        } catch (Exception e) {
            // Telecom отверг — сбрасываем ожидающий исходящий.
            CallConnectionBridge.pending = null;
            // JS gets no signal of the failure; it is only logged.
            Log.w("SystemCalls", "outgoing", e);
        }
    }

    @ReactMethod
    public void systemActive() {
        Connection c = CallConnectionBridge.connection;
        // Does nothing without a connection, and skips setActive when the connection is already
        // active.
        if (c != null && c.getState() != Connection.STATE_ACTIVE) c.setActive();
    }

    @ReactMethod
    public void systemEnd(String reason) {
        int code;
        // Maps the JS reason to a DisconnectCause code; any other string, such as "hangup",
        // becomes LOCAL.
        switch (reason) {
            case "error": code = DisconnectCause.ERROR; break;
            case "remote": code = DisconnectCause.REMOTE; break;
            case "canceled": code = DisconnectCause.CANCELED; break;
            case "missed": code = DisconnectCause.MISSED; break;
            case "rejected": code = DisconnectCause.REJECTED; break;
            default: code = DisconnectCause.LOCAL;
        }
        // Clearing pending also drops an outgoing call that Telecom has not yet turned into a
        // connection.
        CallConnectionBridge.pending = null;
        Connection c = CallConnectionBridge.connection;
        if (c != null) {
            CallConnectionBridge.connection = null;
            try {
                c.setDisconnected(new DisconnectCause(code));
                c.destroy();
            } catch (Throwable ignored) {}
        }
    }

    @ReactMethod
    public void systemRoute(String route, Promise promise) {
        Connection c = CallConnectionBridge.connection;
        // Resolves false unless a connection exists and is active; no route is changed in that
        // case.
        if (c == null || c.getState() != Connection.STATE_ACTIVE) {
            promise.resolve(false);
            return;
        }
        CallAudioState audio = c.getCallAudioState();
        // Without an audio state the mask is 0, so the default branch picks wired headset or
        // earpiece.
        int mask = audio != null ? audio.getSupportedRouteMask() : 0;
        int code;
        // "speaker" and "bluetooth" are requested as named without checking the mask. Any other
        // string prefers bluetooth when the mask supports it, so "earpiece" with a headset
        // connected goes to bluetooth.
        switch (route) {
            case "speaker": code = CallAudioState.ROUTE_SPEAKER; break;
            case "bluetooth": code = CallAudioState.ROUTE_BLUETOOTH; break;
            default:
                // Не спикер: bluetooth, если поддержан, иначе гарнитура/динамик.
                code = (mask & CallAudioState.ROUTE_BLUETOOTH) != 0
                        ? CallAudioState.ROUTE_BLUETOOTH : CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        }
        // setAudioRoute only asks Telecom for the route, so true means the request was sent, not
        // that the route has changed.
        c.setAudioRoute(code);
        promise.resolve(true);
    }

    /** Привязывает callId к текущему Connection, если он ещё не привязан. */
    @ReactMethod
    public void systemBind(String callId) {
        // Only the first bind takes effect; later ids are ignored while the connection keeps its
        // id.
        SystemConnection c = CallConnectionBridge.connection;
        if (c != null && c.callId == null) {
            c.callId = callId;
        }
    }

    @ReactMethod
    public void systemResume() {
        Connection c = CallConnectionBridge.connection;
        // Reactivates only a connection that is on hold; an active or ringing one is left as it
        // is.
        if (c != null && c.getState() == Connection.STATE_HOLDING) c.setActive();
    }

    @ReactMethod
    public void canFullScreen(Promise promise) {
        // API 34 and up ask NotificationManager whether full-screen intents are allowed; older
        // versions always resolve true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            promise.resolve(ctx.getSystemService(NotificationManager.class).canUseFullScreenIntent());
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void openFullScreenSettings() {
        // API 34 and up open the full-screen intent permission page, older versions open the app's
        // details page. If launching fails, the details page is tried once more.
        Uri pkg = Uri.parse("package:" + ctx.getPackageName());
        Intent i = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, pkg)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
        // NEW_TASK is needed because the activity is started from an application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(i);
        } catch (Exception e) {
            ctx.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Контекст последнего созданного модуля. */
    public static volatile ReactApplicationContext react;

    // ── KEEP_SCREEN_ON на текущей активити (в UI-потоке) ─────────────
    @ReactMethod
    public void setKeepScreenOn(boolean on) {
        // The activity is captured on the calling thread, and the window flag is then changed on
        // the UI thread. Nothing happens when no activity is current.
        Activity a = ctx.getCurrentActivity();
        if (a == null) return;
        UiThreadUtil.runOnUiThread(() -> applyKeepScreenOn(a, on));
    }

    private static void applyKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ── Показ поверх экрана блокировки (API 27+) ───────
    @ReactMethod
    public void setShowWhenLocked(boolean enabled) {
        // Same pattern as setKeepScreenOn, applied through applyShowWhenLocked.
        Activity a = ctx.getCurrentActivity();
        if (a == null) return;
        UiThreadUtil.runOnUiThread(() -> applyShowWhenLocked(a, enabled));
    }

    private static void applyShowWhenLocked(Activity activity, boolean enabled) {
        // API 27 and up only; on older devices this has no effect. Turning the screen on is tied
        // to the same flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(enabled);
            activity.setTurnScreenOn(enabled);
        }
    }

    @ReactMethod
    public void setPipEligible(boolean enabled) {
        // The flag is stored in MainActivity even when MainActivity is not the current activity.
        // The parameters are only pushed when it is.
        MainActivity.pipEligible = enabled;
        Activity a = ctx.getCurrentActivity();
        if (a instanceof MainActivity) {
            MainActivity ma = (MainActivity) a;
            UiThreadUtil.runOnUiThread(() -> applyPipEligible(ma));
        }
    }

    // Автовход в PiP (API 31+) по текущему флагу, формат 9:16.
    private static void applyPipEligible(MainActivity activity) {
        // API 31 and up only: sets a portrait 9:16 ratio and enables auto-enter from the static
        // flag, read when the UI runnable runs rather than when it was posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                activity.setPictureInPictureParams(new PictureInPictureParams.Builder()
                        .setAspectRatio(new Rational(9, 16))
                        .setAutoEnterEnabled(MainActivity.pipEligible)
                        .build());
            } catch (Exception e) {
                Log.w("MainActivity", "pip params", e);
            }
        }
    }

    @ReactMethod
    public void setMuted(boolean muted) {
        // Only saves the muted preference; no audio state is changed here.
        ctx.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).edit().putBoolean("muted", muted).apply();
    }
}
