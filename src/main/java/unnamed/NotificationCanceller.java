/*
 * Wraps the system NotificationManager to post and cancel the app's notifications by id and tag.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Posts and removes the app's notifications. */
public final class NotificationCanceller {
    public final NotificationManager manager;

    public NotificationCanceller(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id, String tag) {
        // The manager takes the tag first; a null tag cancels the untagged notification with this
        // id.
        manager.cancel(tag, id);
    }
}
