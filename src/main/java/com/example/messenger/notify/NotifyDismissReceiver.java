/*
 * When a chat notification is dismissed, moves that chat's shown seq into the dismissed map.
 * Intents with another action or without a chat id are ignored, and nothing is added if no seq was
 * shown.
 */
package com.example.messenger.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public final class NotifyDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if (!"com.example.messenger.NOTIFY_DISMISS".equals(intent.getAction())) return;
        String chatId = intent.getStringExtra("chat_id");
        if (chatId == null) return;
        Double shown = NotifyModule.shownSeq.remove(chatId);
        if (shown != null) {
            NotifyModule.dismissedSeq.put(chatId, shown.doubleValue());
        }
    }
}
