package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/** Android version helpers: Bundle queries, the live-location channel, service starts. */
public final class JobEnqueuer {
    /** The channel of LiveLocationService's ongoing notification. */
    private static final String LIVE_LOCATION_CHANNEL = "live_location";

    private JobEnqueuer() {
    }

    /** A query whose selection, sort, limit and offset travel in {@code args} (API 26+). */
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, Bundle args) {
        return resolver.query(uri, projection, args, null);
    }

    /** The live-location channel, or null when it has not been created yet. */
    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel(LIVE_LOCATION_CHANNEL);
    }

    public static NotificationChannel newChannel() {
        return new NotificationChannel(LIVE_LOCATION_CHANNEL, "Геопозиция", NotificationManager.IMPORTANCE_LOW);
    }

    /** The sharing notice stays quiet: no sound, no badge. */
    public static void setupChannel(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.setShowBadge(false);
    }

    /** Starts {@code intent} as a foreground service from API 26, as a plain service below. */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
