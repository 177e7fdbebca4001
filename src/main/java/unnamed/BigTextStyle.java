package unnamed;

import android.app.Notification;

/** The expanded notification shows bigText in full. */
public final class BigTextStyle extends NotificationStyle {
    public CharSequence bigText;

    /** kind: 6 is the only one the code builds. */
    public BigTextStyle(int kind) {
    }

    @Override
    public Notification.Style toPlatform() {
        return new Notification.BigTextStyle().bigText(bigText);
    }
}
