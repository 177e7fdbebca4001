/*
 * Foreground service that keeps a call-style notification up while a call is active.
 * Calls.startOngoing starts it with name, start time, video and camera extras, and the
 * ONGOING_CALL_STOP action stops it. Each other start rebuilds the notification and calls
 * startForeground again, so repeated starts update it in place. Tapping it opens MainActivity, and
 * its hang-up action broadcasts ONGOING_CALL_HANGUP to CallActionReceiver.
 */
package com.example.messenger.calls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.example.messenger.MainActivity;

import java.util.Objects;

import unnamed.CallStyle;
import unnamed.ForegroundCompat;
import unnamed.MainExecutor;
import unnamed.NotificationBuilder;
import unnamed.PersonInfo;

/**
 * Foreground-сервис с постоянной плашкой активного звонка.
 */
public final class OngoingCallService extends Service {
    /**
     * Set true on each non-stop start and false on stop or destroy.
     */
    public static volatile boolean running = false;

    @Override
    public IBinder onBind(Intent i) { return null; }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action removes the notification and ends the service without rebuilding
        // anything.
        if (intent != null && "com.example.messenger.ONGOING_CALL_STOP".equals(intent.getAction())) {
            running = false;
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only when absent, with low importance, no lights, no
            // vibration and no sound.
            if (m.getNotificationChannel("ongoing_calls") == null) {
                NotificationChannel ch = new NotificationChannel(
                        "ongoing_calls", "Идёт звонок", NotificationManager.IMPORTANCE_LOW);
                ch.setDescription("Постоянное уведомление, пока активен звонок.");
                ch.enableLights(false);
                ch.enableVibration(false);
                ch.setSound(null, null);
                m.createNotificationChannel(ch);
            }
        }
        // A null intent or missing extras fall back to defaults. An empty name gets the generic
        // title, and a start time of 0 or less makes the chronometer count from now.
        String name = intent != null ? intent.getStringExtra("name") : null;
        if (name == null || name.isEmpty()) name = "Звонок";
        long since = intent != null ? intent.getLongExtra("since", 0) : 0;
        if (since <= 0) since = System.currentTimeMillis();
        boolean video = intent != null && intent.getBooleanExtra("video", false);
        boolean camera = intent != null && intent.getBooleanExtra("camera", false);

        Intent open = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Distinct request codes 12 and 13 keep the tap and hang-up PendingIntents apart.
        // UPDATE_CURRENT refreshes an existing one, and IMMUTABLE is required on API 31 and up.
        PendingIntent tap = PendingIntent.getActivity(this, 12, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent stopIntent = new Intent(this, CallActionReceiver.class).setAction("com.example.messenger.ONGOING_CALL_HANGUP");
        PendingIntent stop = PendingIntent.getBroadcast(this, 13, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PersonInfo person = new PersonInfo();
        person.name = name;
        person.icon = null;
        person.key = null;
        person.important = true;

        NotificationBuilder nb = new NotificationBuilder(this, "ongoing_calls");
        // The icon is looked up by name; 0 means not found, and the system call icon is used
        // instead.
        int iconId = getResources().getIdentifier("ic_notification", "drawable", getPackageName());
        nb.notification.icon = iconId != 0 ? iconId : android.R.drawable.sym_action_call;
        nb.color = 0xFF2E6BFF;
        nb.contentTitle = NotificationBuilder.fromText(name);
        nb.contentText = NotificationBuilder.fromText(video ? "Идёт видеозвонок" : "Идёт аудиозвонок");
        nb.category = "call";
        nb.visibility = Notification.VISIBILITY_PUBLIC;
        // ONLY_ALERT_ONCE keeps re-posts from alerting again. The chronometer counts from since.
        nb.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        nb.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        nb.usesChronometer = true;
        nb.notification.when = since;
        nb.showWhen = true;
        nb.contentIntent = tap;
        Objects.requireNonNull(stop, "hangUpIntent is required");
        nb.setStyle(new CallStyle(2, person, stop, null, null));

        Notification n = nb.build();
        // Phone-call type is always set. On API 29 and up, microphone and camera types are added
        // only when those permissions are granted, and camera also needs the camera extra. If
        // starting with the combined type throws, the service falls back to a plain foreground
        // start.
        int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (MainExecutor.checkPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            }
            if (camera && MainExecutor.checkPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
            }
            try {
                ForegroundCompat.startWithType(this, n, type);
            } catch (Exception e) {
                Log.w("OngoingCall", "startForeground " + type, e);
                ForegroundCompat.startDefault(this, n);
            }
        } else startForeground(379410, n);
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }
}
