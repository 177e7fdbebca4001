package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * The "incoming_calls" channel: high importance for the full-screen call, without sound or
 * vibration of its own, because RingtonePlayer rings and vibrates itself.
 */
public final class NotificationChannelConfig {
    public static NotificationChannel getChannel(NotificationManager nm) {
        return nm.getNotificationChannel("incoming_calls");
    }

    /** Channels exist from API 26; callers check the level before any channel work. */
    public static void prepare() {
    }

    public static NotificationChannel create() {
        NotificationChannel ch = new NotificationChannel("incoming_calls", "Входящие звонки",
                NotificationManager.IMPORTANCE_HIGH);
        ch.setDescription("Полноэкранный входящий звонок.");
        return ch;
    }

    public static void applySound(NotificationChannel ch) {
        ch.setSound(null, null);
    }

    public static void applyVibration(NotificationChannel ch) {
        ch.enableVibration(false);
    }

    public static void applyLights(NotificationChannel ch) {
        ch.enableLights(false);
    }

    public static void applyBadge(NotificationChannel ch) {
        ch.setShowBadge(false);
    }

    /** The live-location channel: described for the system settings. */
    public static void applyChannelStyle(NotificationChannel ch) {
        ch.setDescription("Показывается, пока идёт трансляция геопозиции.");
    }

    /** The live-location channel does not vibrate. */
    public static void applyChannelBehavior(NotificationChannel ch) {
        ch.enableVibration(false);
    }

    /** Starts a foreground service (API 26+; the caller checks the level). */
    public static void startForegroundService(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }
}
