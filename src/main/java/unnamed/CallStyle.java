package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

/** The call style: type 1 an incoming call (decline, answer), 2 an ongoing call (hang up). */
public final class CallStyle extends NotificationStyle {
    public final int type;
    public final PersonInfo person;
    public final PendingIntent hangUp;
    public final PendingIntent decline;
    public final PendingIntent answer;
    public boolean video;

    public CallStyle(int type, PersonInfo person, PendingIntent hangUp, PendingIntent decline, PendingIntent answer) {
        this.type = type;
        this.person = person;
        this.hangUp = hangUp;
        this.decline = decline;
        this.answer = answer;
    }

    /** Null before API 31: there the full-screen call screen offers the call's buttons. */
    @Override
    public Notification.Style toPlatform() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null;
        Notification.CallStyle style = type == 1
                ? Notification.CallStyle.forIncomingCall(person.toPerson(), decline, answer)
                : Notification.CallStyle.forOngoingCall(person.toPerson(), hangUp);
        return style.setIsVideo(video);
    }
}
