package unnamed;

import android.app.Notification;

/** A notification style that NotificationBuilder puts on the platform builder. */
public abstract class NotificationStyle {
    public abstract Notification.Style toPlatform();
}
