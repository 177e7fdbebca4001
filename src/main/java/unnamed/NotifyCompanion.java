package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.example.messenger.notify.NotifyModule;

/**
 * NotifyModule's companion: the chosen message sound and the notification channels that follow
 * it. Each sound has its own "messages_<sound>" channel, because a channel's sound cannot change
 * once it is created; "messages_silent" has none.
 */
public final class NotifyCompanion {
    private static final String PREFS = "soroka_notify";

    public static void attach(Context context) {
        ensureChannels(context);
    }

    /** The stored sound, or the default when none or an unknown one is stored. */
    public static String currentSound(Context context) {
        String sound = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("sound", NotifyModule.DEFAULT_SOUND);
        return NotifyModule.SOUNDS.contains(sound) ? sound : NotifyModule.DEFAULT_SOUND;
    }

    public static String channelSuffix(Context context) {
        return currentSound(context);
    }

    public static void ensureChannels(Context context) {
        createChannels(context);
    }

    /** Creates the missing message channels; returns the current sound, or null before API 26. */
    private static String createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        String sound = currentSound(context);
        if (nm.getNotificationChannel("messages_" + sound) == null) {
            NotificationChannel channel = new NotificationChannel("messages_" + sound, "Сообщения",
                    NotificationManager.IMPORTANCE_HIGH);
            UiCompat.setNewMessagesDescription(channel);
            UiCompat.enableVibration(channel);
            int resId = context.getResources().getIdentifier("notify_" + sound, "raw", context.getPackageName());
            if (resId != 0) {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
                channel.setSound(uri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
            }
            nm.createNotificationChannel(channel);
        }
        if (nm.getNotificationChannel(NotifyModule.CHANNEL_SILENT) == null) {
            NotificationChannel silent = new NotificationChannel(NotifyModule.CHANNEL_SILENT, "Сообщения без звука",
                    NotificationManager.IMPORTANCE_HIGH);
            UiCompat.setNewMessagesDescription(silent);
            silent.setSound(null, null);
            nm.createNotificationChannel(silent);
        }
        return sound;
    }

    /** Creates the channel of the current sound and deletes those of the other sounds. */
    public static void applySound(Context context) {
        String sound = createChannels(context);
        if (sound == null) {
            return;
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        for (String other : NotifyModule.SOUNDS) {
            if (!other.equals(sound) && nm.getNotificationChannel("messages_" + other) != null) {
                nm.deleteNotificationChannel("messages_" + other);
            }
        }
    }

    /** Cancels a chat's untagged notification, whose id is the chat id's hash. */
    public static void cancelNotification(Context context, String chatId) {
        new NotificationCanceller(context).cancel(chatId.hashCode(), null);
    }
}
