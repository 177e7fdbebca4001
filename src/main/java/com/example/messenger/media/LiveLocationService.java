/*
 * Runs live location sharing as a foreground service driven entirely by start intents. A start
 * command makes sure the notification channel exists, posts an ongoing notification with an
 * open-app tap and a stop action, enters the foreground, and then registers one listener with the
 * GPS and network providers. A stop intent, or destruction of the service, unregisters that
 * listener and clears the static isTracking flag. The flag is shared across callers and lets
 * repeated start commands refresh the notification without registering the listener again.
 */
package com.example.messenger.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.messenger.MainActivity;

import unnamed.LocationUpdateListener;
import unnamed.NotificationBuilder;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import unnamed.ListUtils;
import unnamed.NotificationChannelConfig;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import unnamed.JobEnqueuer;
import unnamed.ForegroundCompat;

/**
 * Foreground-сервис трансляции геопозиции. Пока {@link #isTracking}, получает обновления от
 * GPS и сети в {@link #locationListener}; действие {@link #ACTION_STOP} останавливает трансляцию
 * и сервис.
 */
public final class LiveLocationService extends Service {

    /**
     * Static and volatile, so other code can read it without holding a service instance; set to
     * true before providers are registered, and back to false on stop or destroy.
     */
    public static volatile boolean isTracking;

    public static volatile Function1<Location, Object> activeSession = null;

    /** Вызывается при остановке трансляции, если остановка не тихая. */
    public static volatile Function0<Object> stopCallback = null;

    /**
     * One listener instance is used for every provider, so a single removeUpdates call detaches
     * both.
     */
    public final LocationUpdateListener locationListener = new LocationUpdateListener();

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public final void onDestroy() {
        // Updates are removed only while tracking is on, and any failure while removing them is
        // ignored so that super.onDestroy still runs.
        if (isTracking) {
            isTracking = false;
            try {
                Object obj = getSystemService(Context.LOCATION_SERVICE);
                ((LocationManager) obj).removeUpdates(locationListener);
            } catch (Throwable ignored) {}
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it falls through to the start path rather than stopping
        // the service.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, ACTION_STOP)) {
            // With the silent extra set to true, the service stops without invoking stopCallback.
            if (!intent.getBooleanExtra(EXTRA_SILENT, false)) {
                Function0<Object> cb = stopCallback;
                if (cb != null) cb.invoke();
            }
            isTracking = false;
            try {
                Object obj = getSystemService(Context.LOCATION_SERVICE);
                ((LocationManager) obj).removeUpdates(locationListener);
            } catch (Throwable ignored) {}
            // The notification is removed before stopSelf, so the ongoing notice does not remain
            // after tracking ends.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Object nm = getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager manager = (NotificationManager) nm;
            // Канал создаётся один раз, если его ещё нет.
            if (JobEnqueuer.findChannel(manager) == null) {
                NotificationChannelConfig.prepare();
                NotificationChannel channel = JobEnqueuer.newChannel();
                JobEnqueuer.setupChannel(channel);
                NotificationChannelConfig.applyChannelStyle(channel);
                NotificationChannelConfig.applyChannelBehavior(channel);
                manager.createNotificationChannel(channel);
            }
        }

        // A missing or empty text extra becomes the default message, so the notification never
        // shows a blank line.
        String text = intent != null ? intent.getStringExtra(EXTRA_TEXT) : null;
        if (text == null) text = "";
        if (text.length() == 0) {
            text = "Собеседники видят, где вы";
        }

        // Тап по уведомлению — открыть приложение; стоп — выключить сервис.
        Intent launch = new Intent(this, MainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentPi = PendingIntent.getActivity(this, 26, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent stop = new Intent(this, LiveLocationService.class).setAction(ACTION_STOP);
        // Tapping the stop action delivers ACTION_STOP back to this service's onStartCommand.
        PendingIntent stopPi = PendingIntent.getService(this, 27, stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // getIdentifier returns 0 when the app has no such drawable, and the platform location
        // icon is used instead.
        int small = getResources().getIdentifier("ic_notification", "drawable", getPackageName());
        if (small == 0) small = android.R.drawable.ic_menu_mylocation;

        NotificationBuilder b = new NotificationBuilder(this, "live_location");
        b.notification.icon = small;
        b.color = 0xFF2E6BFF;
        b.contentTitle = NotificationBuilder.prepareText("Идёт трансляция геопозиции");
        b.contentText = NotificationBuilder.prepareText(text);
        b.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        b.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        b.contentIntent = contentPi;
        b.addAction(0, stopPi, "Остановить");
        Notification notification = b.build();
        // The foreground call comes before location registration, so tracking never starts if the
        // system refuses foreground mode.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundCompat.startForeground(this, notification);
            } else {
                // Uses the fixed ID, so each new start command replaces the same notification
                // instead of adding another.
                startForeground(GEO_NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            // Foreground-запуск отклонён: слежение не запускаем, сервис завершаем.
            Log.w("LiveLocation", "startForeground", e);
            stopSelf();
            return START_NOT_STICKY;
        }

        // On a repeated start while tracking is on, only the notification above is refreshed; the
        // listener is not registered a second time.
        if (!isTracking) {
            isTracking = true;
            Object obj = getSystemService(Context.LOCATION_SERVICE);
            LocationManager lm = (LocationManager) obj;
            for (String provider : ListUtils.listOf(new String[]{"gps", "network"})) {
                Object r;
                try {
                    r = lm.isProviderEnabled(provider);
                } catch (Throwable t) {
                    r = ResultKt.createFailure(t);
                }
                // If checking a provider throws, the failure counts as disabled and that provider
                // is skipped.
                if (!(Boolean) (r instanceof Result.Failure ? Boolean.FALSE : r)) {
                    continue;
                }
                try {
                    // Asks for updates at most every 10000 ms with no minimum distance, delivered
                    // on the main looper; if one provider's request fails, the other is still
                    // tried.
                    lm.requestLocationUpdates(provider, 10000L, 0f, locationListener, Looper.getMainLooper());
                } catch (Throwable ignored) {}
            }
        }
        // The system will not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    private static final String ACTION_STOP = "com.example.messenger.LIVE_LOCATION_STOP";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_SILENT = "silent";

    private static final int GEO_NOTIFICATION_ID = 19535;
}
