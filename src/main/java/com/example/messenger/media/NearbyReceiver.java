package com.example.messenger.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import com.example.messenger.MainActivity;

import org.json.JSONObject;

import unnamed.MathUtils;

/**
 * Receives the system's proximity alerts for the stored places and shows the place reminders.
 */
public final class NearbyReceiver extends BroadcastReceiver {
    /** Request code of the places' alert broadcasts; each place adds the hash of its id. */
    public static int requestCode = 0x4e42;

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        if (id != null && intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            MathUtils.storeState(context, id,
                    intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        }
    }

    /** The broadcast that the proximity alert of place id sends; mutable, the system adds its extra. */
    public static PendingIntent alertIntent(Context ctx, String id) {
        Intent i = new Intent(ctx, NearbyReceiver.class).putExtra("id", id);
        return PendingIntent.getBroadcast(ctx, requestCode + id.hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /** Posts the reminder of a place; a tap opens the app on the place's chat, if it has one. */
    public static void showReminder(Context ctx, JSONObject place) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm.getNotificationChannel("nearby") == null) {
                nm.createNotificationChannel(new NotificationChannel("nearby", "Напоминания о местах",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            b = new Notification.Builder(ctx, "nearby");
        } else {
            b = new Notification.Builder(ctx);
        }
        String id = place.optString("id");
        Intent launch = new Intent(ctx, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (place.optString("chatId").length() > 0) {
            launch.putExtra("chat_id", place.optString("chatId"));
        }
        int small = ctx.getResources().getIdentifier("ic_notification", "drawable", ctx.getPackageName());
        String title = place.optString("title");
        String text = place.optString("text");
        b.setSmallIcon(small != 0 ? small : android.R.drawable.ic_menu_mylocation)
                .setContentTitle(title.length() > 0 ? title : "Напоминание о месте")
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(ctx, requestCode + id.hashCode(), launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(("nearby:" + id).hashCode(), b.build());
    }
}
