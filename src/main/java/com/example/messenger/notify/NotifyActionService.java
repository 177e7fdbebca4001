/*
 * Runs a notification action as a headless JS task named NotifyAction, taking the action map from
 * the intent extras. Each start posts an ongoing notification on the messages_silent channel and
 * enters the foreground before the task is started.
 */
package com.example.messenger.notify;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.NoRetryPolicy;

import unnamed.NotificationBuilder;
import unnamed.NotifyCompanion;

/**
 * Runs a notification action (reply / mark as read) as a headless JS task,
 * in the foreground with a silent "sending" notification while it works.
 */
public final class NotifyActionService extends HeadlessJsTaskService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotifyCompanion.ensureChannels(this);
        NotificationBuilder builder =
                new NotificationBuilder(this, "messages_silent");
        int resId = getResources().getIdentifier(
                "ic_notification", "drawable", getPackageName());
        // Falls back to a system email icon when the app has no ic_notification drawable.
        if (resId == Resources.ID_NULL) resId = android.R.drawable.ic_dialog_email;
        builder.notification.icon = resId;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength("Мессенджер");
        builder.contentText = NotificationBuilder.limitCharSequenceLength("Отправляем…");
        builder.ongoing = true;
        Notification notification = builder.build();
        // The service enters the foreground before super starts the task; because the id is fixed,
        // repeated actions reuse one notification.
        startForeground(23057, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public HeadlessJsTaskConfig createTask(Intent intent) {
        // With no intent or no extras, no task config is returned.
        if (intent == null || intent.getExtras() == null) return null;
        // The task times out after 20,000 ms, may run while the app is in the foreground and is
        // not retried.
        return new HeadlessJsTaskConfig(
                "NotifyAction",
                Arguments.fromBundle(intent.getExtras()),
                20000L,
                true,
                NoRetryPolicy.DEFAULT);
    }
}
