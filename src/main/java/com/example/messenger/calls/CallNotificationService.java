/*
 * A foreground service that shows the incoming-call notification, which carries accept and decline
 * actions and a full-screen intent. onStartCommand ignores stop requests, bad intents and repeats
 * of the current call. For an already-ended id it shows a brief "ended" notification and stops;
 * otherwise it builds the call notification, enters the foreground, reports the call to
 * CallConnectionBridge, starts ringing and schedules the timeout. The static activeCallId is
 * shared with CallPushReceiver, which uses it to decide whether to send a stop request. onDestroy
 * cancels the timeout, stops ringing and clears the ids.
 */
package com.example.messenger.calls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.messenger.MainActivity;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CallConnectionBridge;
import unnamed.CallStyle;
import unnamed.DelayedRouteRunnable;
import unnamed.LazyValue;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannelConfig;
import unnamed.PersonInfo;
import unnamed.Preconditions;
import unnamed.RingtonePlayer;
import unnamed.StopCallback;
import unnamed.ThumbnailLoader;

/**
 * Foreground-сервис с полноэкранным уведомлением входящего звонка.
 */
public final class CallNotificationService extends Service {

  /**
   * Holds the call this instance is showing. It is null before the first call and after onDestroy,
   * and a start with the same id is ignored.
   */
  public String currentCallId;

  public static final ConcurrentHashMap endedCalls = new ConcurrentHashMap<>();
  /**
   * id звонка, который сейчас показан (экран/нотификация).
   */
  public static volatile String activeCallId = null;

  /**
   * Used as a RingtonePlayer: onStartCommand rings it for the timeout and onDestroy stops it. It
   * is final, which is why it is assigned in the constructor.
   */
  public final LazyValue ringTimer;
  /**
   * This handler carries the timeout callback, and onDestroy removes everything posted to it.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * SINGLE_TOP lets an existing top MainActivity receive the intent instead of a new instance
   * starting. The request code hashes callId plus action, so the content, decline and accept
   * intents for one call are separate PendingIntents. For callId "c1" the strings hashed are "c1",
   * "c1decline" and "c1accept". FLAG_UPDATE_CURRENT refreshes the extras when the same pair is
   * requested again.
   */
  public final PendingIntent createPendingIntent(String callId, String convId, String action) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("call_id", callId);
    intent.putExtra("chat_id_call", convId);
    if (action != null) {
      intent.putExtra("call_action", action);
    }
    PendingIntent p = PendingIntent.getActivity(
      this,
      (callId + (action != null ? action : "")).hashCode(),
      intent,
      PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    p.getClass();
    return p;
  }

  /**
   * Channels exist only on API 26 and later. The channel is built and registered only when
   * getChannel finds none.
   */
  public final void ensureNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Object systemService = this.getSystemService("notification");
      systemService.getClass();
      NotificationManager nm = (NotificationManager) systemService;
      NotificationChannel existing = NotificationChannelConfig.getChannel(nm);
      if (existing == null) {
        NotificationChannelConfig.prepare();
        NotificationChannel ch = NotificationChannelConfig.create();
        NotificationChannelConfig.applySound(ch);
        NotificationChannelConfig.applyVibration(ch);
        NotificationChannelConfig.applyLights(ch);
        NotificationChannelConfig.applyBadge(ch);
        nm.createNotificationChannel(ch);
      }
    }
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A stop request is handled before the null check; stopSelf ends the service and leads to
    // onDestroy.
    if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.example.messenger.CALL_STOP")) {
      this.stopSelf();
      return START_NOT_STICKY;
    }
    // A null intent or a missing call_id gives nothing to show, so the service stops.
    if (intent == null) {
      this.stopSelf();
      return START_NOT_STICKY;
    }
    String callId = intent.getStringExtra("call_id");
    if (callId == null) {
      this.stopSelf();
      return START_NOT_STICKY;
    }
    // A repeat for the call already showing keeps the current notification, ringer and timer.
    if (Intrinsics.areEqual(this.currentCallId, callId)) {
      return START_NOT_STICKY;
    }
    // Unless "force" is set, an id that already ended gets only a short "call ended" foreground
    // notification
    // before stopping. If another call is showing, nothing happens.
    if (!intent.getBooleanExtra("force", false) && Preconditions.isEnded(callId)) {
      if (this.currentCallId == null) {
        this.ensureNotificationChannel();
        NotificationBuilder builder = new NotificationBuilder(this, "incoming_calls");
        builder.notification.icon = android.R.drawable.sym_action_call;
        builder.contentTitle = NotificationBuilder.fromText("Звонок завершён");
        builder.autoCancel = true;
        Notification stub = builder.build();
        stub.getClass();
        // The stub still enters the foreground before stopping. A service started with
        // startForegroundService must call startForeground, or the system ends the app. API 30 and
        // later go through ThumbnailLoader.startForegroundCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          ThumbnailLoader.startForegroundCompat(this, stub);
        } else {
          this.startForeground(379409, stub);
        }
        this.stopSelf();
      }
      return START_NOT_STICKY;
    }
    // Both ids are set before the notification is built, so a call.ended push arriving during
    // setup already finds this call active.
    this.currentCallId = callId;
    activeCallId = callId;
    // Missing extras fall back to an empty chat id, the fixed caller name, an empty from id, a
    // 45-second ring and an audio call.
    String convId = intent.getStringExtra("chat_id") != null ? intent.getStringExtra("chat_id") : "";
    String callerName = intent.getStringExtra("from_name") != null ? intent.getStringExtra("from_name") : "Сорока";
    String fromId = intent.getStringExtra("from_id") != null ? intent.getStringExtra("from_id") : "";
    int timeoutSec = intent.getIntExtra("ring_sec", 45);
    boolean isVideo = intent.getBooleanExtra("video", false);
    this.ensureNotificationChannel();

    String uiCaller = callerName;
    String uiConvId = convId;
    // The person key falls back to the display name when from_id is empty; for example, from_id ""
    // with the name "X" gives the key "X".
    String uiCallerId = fromId.length() == 0 ? uiCaller : fromId;
    String personKey = uiCallerId;
    PersonInfo personInfo = new PersonInfo();
    personInfo.name = uiCaller;
    personInfo.icon = null;
    personInfo.key = personKey;
    personInfo.important = true;

    PendingIntent contentIntent = this.createPendingIntent(callId, uiConvId, null);
    NotificationBuilder builder = new NotificationBuilder(this, "incoming_calls");
    // getIdentifier returns 0 when no drawable named ic_notification exists, so the system call
    // icon is used instead.
    int iconId = this.getResources().getIdentifier("ic_notification", "drawable", this.getPackageName());
    builder.notification.icon = iconId != 0 ? iconId : android.R.drawable.sym_action_call;
    builder.color = -13734913;
    builder.contentTitle = NotificationBuilder.fromText(uiCaller);
    builder.contentText = NotificationBuilder.fromText(isVideo ? "Входящий видеозвонок" : "Входящий аудиозвонок");
    builder.category = "call";
    builder.priority = Notification.PRIORITY_MAX;
    builder.visibility = Notification.VISIBILITY_PUBLIC;
    // The notification is ongoing and not auto-cancelled, so it stays until the service stops.
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
    builder.contentIntent = contentIntent;
    // The full-screen intent is the same as the content intent, so both open MainActivity with
    // call_id and chat_id_call and no call_action.
    builder.fullScreenIntent = contentIntent;
    builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
    PendingIntent declineIntent = this.createPendingIntent(callId, uiConvId, "decline");
    PendingIntent acceptIntent = this.createPendingIntent(callId, uiConvId, "accept");
    // Decline and accept open MainActivity with call_action "decline" or "accept".
    CallStyle callStyle = new CallStyle(1, personInfo, null, declineIntent, acceptIntent);
    callStyle.video = isVideo;
    builder.setStyle(callStyle);
    Notification notification = builder.build();
    notification.getClass();
    // After entering the foreground, the call is reported to CallConnectionBridge, the ringer
    // plays for timeoutSec × 1000 ms, and a DelayedRouteRunnable is posted with the same delay.
    // The long cast avoids int overflow; for example, 45 seconds gives 45000 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      ThumbnailLoader.startForegroundCompat(this, notification);
    } else {
      this.startForeground(379409, notification);
    }

    // Регистрируем входящий звонок в CallConnectionBridge.
    CallConnectionBridge.report(this, callId, uiCaller, isVideo);

    ((RingtonePlayer)this.ringTimer.getValue()).ring((long)timeoutSec * 1000L, false);
    // по истечении таймаута
    this.mainHandler.postDelayed(new DelayedRouteRunnable(callId, 10, this), (long)timeoutSec * 1000L);
    return START_NOT_STICKY;
  }

  @Override
  public final void onDestroy() {
    // Removing every callback cancels the pending timeout, so it cannot fire after the service is
    // gone.
    this.mainHandler.removeCallbacksAndMessages(null);
    ((RingtonePlayer)this.ringTimer.getValue()).stop();
    // activeCallId is cleared only while it still names this instance's call, so a different id
    // set in the meantime is kept.
    if (Intrinsics.areEqual(activeCallId, this.currentCallId)) activeCallId = null;
    this.currentCallId = null;
    super.onDestroy();
  }

  public CallNotificationService() {
    StopCallback init = new StopCallback(1, this);
    this.ringTimer = new LazyValue(init);
  }
}
