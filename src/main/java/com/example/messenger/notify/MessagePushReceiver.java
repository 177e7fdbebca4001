package com.example.messenger.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.MultiTaskRunnable;

/**
 * Receives pushed chat events (message, scheduled_sent, reminder, reaction)
 * and hands each one to a single background thread.
 */
public final class MessagePushReceiver extends BroadcastReceiver {
    /**
     * One thread, so pushed events are processed one at a time in arrival order.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        String kind = extras.getString("kind");
        // Only these kinds are handled here; everything else is a no-op.
        if (kind == null
                || (!kind.equals("message")
                    && !kind.equals("scheduled_sent")
                    && !kind.equals("reminder")
                    && !kind.equals("reaction"))) return;
        if (kind.equals("scheduled_sent")) {
            SharedPreferences prefs =
                    context.getSharedPreferences(
                            "soroka_notify", Context.MODE_PRIVATE);
            // A missing preference counts as enabled; only an explicit false suppresses
            // scheduled_sent.
            if (!prefs.getBoolean("scheduled_sent", true)) return;
        }
        String chatId = extras.getString("chat_id");
        if (chatId == null) return;

        // Keep the broadcast pending while the work runs off the main thread.
        BroadcastReceiver.PendingResult pending = goAsync();
        executor.execute(
                new MultiTaskRunnable(extras, chatId, kind, context, pending, 4));
    }
}
