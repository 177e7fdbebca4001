/*
 * Keeps a chat notification's title, group flag and messages, and turns them into the platform's
 * Notification.MessagingStyle, with user as the device's own person.
 */
package unnamed;

import android.app.Notification;

import java.util.ArrayList;

/** A chat notification's message stack, seen by the user "user". */
public final class MessagingStyle extends NotificationStyle {
    public final PersonInfo user;
    public CharSequence mConversationTitle;
    public boolean mIsGroupConversation;
    public final ArrayList<MessageItem> mMessages = new ArrayList<>();

    public MessagingStyle(PersonInfo user) {
        this.user = user;
    }

    @Override
    public Notification.Style toPlatform() {
        Notification.MessagingStyle style = new Notification.MessagingStyle(user.toPerson());
        style.setConversationTitle(mConversationTitle);
        style.setGroupConversation(mIsGroupConversation);
        for (MessageItem m : mMessages) {
            // A message without a person gets a null sender, which the platform shows as sent by
            // the user.
            style.addMessage(new Notification.MessagingStyle.Message(m.text, m.timestamp,
                    m.person != null ? m.person.toPerson() : null));
        }
        return style;
    }
}
