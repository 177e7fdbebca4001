/*
 * Handles the reply and mark-as-read actions on a chat notification, and turns each into a map
 * with chat_id, seq, type and, for replies, the trimmed text. For either action the chat's shown
 * seq moves into the dismissed map and the notification is cancelled; then the map is passed as
 * extras to NotifyActionService. A missing chat id, a missing or unknown action, or an empty reply
 * ends the call with nothing sent.
 */
package com.example.messenger.notify;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import unnamed.JobEnqueuer;
import unnamed.NotificationCanceller;
import unnamed.PowerHelper;
import unnamed.StringChecks;

/**
 * Handles the inline actions on a chat notification: quick **Reply** (via a
 * [RemoteInput]) and **Mark as Read**. Clears the notification, moves the
 * chat's shown seq to the dismissed ones and hands the action to
 * [NotifyActionService].
 */
public final class NotifyActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String chatId = intent.getStringExtra("chat_id");
        if (chatId == null) return;
        // Without an explicit id the chat id's hashCode is used, so a given chat always maps to
        // the same id.
        int notificationId = intent.getIntExtra("notification_id", chatId.hashCode());
        // seq defaults to 0 when it is absent.
        double seq = intent.getDoubleExtra("seq", 0);

        WritableMap result = Arguments.createMap();
        result.putString("chat_id", chatId);
        result.putDouble("seq", seq);

        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "ru.soroka.NOTIFY_REPLY":
                Bundle input = RemoteInput.getResultsFromIntent(intent);
                String resolved = null;
                if (input != null) {
                    CharSequence replyText = input.getCharSequence("reply_text");
                    if (replyText != null) resolved = replyText.toString();
                }
                // The intent extra is read only when RemoteInput gave no text.
                if (resolved == null) {
                    // Fallback when the RemoteInput results are absent.
                    resolved = intent.getStringExtra("reply_text");
                }
                String reply = resolved != null
                        ? StringChecks.trim(resolved).toString() : "";
                // An empty reply after trimming returns before the notification is cancelled or
                // anything is sent.
                if (reply.isEmpty()) return;
                result.putString("type", "reply");
                result.putString("text", reply);
                // The user acted — drop the delivered alert and its cursor.
                Double shownReply = NotifyModule.shownSeq.remove(chatId);
                // If no seq was recorded for the chat, dismissedSeq is left unchanged.
                if (shownReply != null) {
                    NotifyModule.dismissedSeq.put(chatId, shownReply.doubleValue());
                }
                new NotificationCanceller(context).cancel(notificationId, null);
                break;
            case "ru.soroka.NOTIFY_READ":
                result.putString("type", "read");
                Double shownRead = NotifyModule.shownSeq.remove(chatId);
                if (shownRead != null) {
                    NotifyModule.dismissedSeq.put(chatId, shownRead.doubleValue());
                }
                new NotificationCanceller(context).cancel(notificationId, null);
                break;
            default:
                return;
        }

        Intent service = new Intent(context, NotifyActionService.class);
        // If the map cannot be converted to a Bundle, the service is not started.
        Bundle bundle = Arguments.toBundle(result);
        if (bundle != null) {
            service.putExtras(bundle);
            try {
                // A failure to start the service is logged and not rethrown, and the wake-lock
                // step still runs.
                JobEnqueuer.startService(context, service);
            } catch (Exception e) {
                Log.w("NotifyAction", "service: " + e.getMessage());
            }
            PowerHelper.acquireWakeLock(context);
        }
    }
}
