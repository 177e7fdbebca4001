/*
 * Holds a notification button's parts and turns them into a platform Notification.Action when
 * build is called. The public fields can be changed freely until then. Reply inputs are built at
 * that moment, and showsUserInterface travels in the action's extras.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

/** A notification button: title, intent, optional reply inputs and its semantic meaning. */
public final class ActionBuilder {
    private final CharSequence title;
    private final PendingIntent intent;
    public ArrayList<RemoteInputBuilder> mRemoteInputs;
    public boolean mAllowGeneratedReplies;
    public int mSemanticAction;
    public boolean mShowsUserInterface = true;

    public ActionBuilder(CharSequence title, PendingIntent intent) {
        this.title = title;
        this.intent = intent;
    }

    public Notification.Action build() {
        Notification.Action.Builder b = new Notification.Action.Builder((Icon) null, title, intent);
        if (mRemoteInputs != null) {
            // Each reply input is built fresh here, in list order. A null list adds none.
            for (RemoteInputBuilder input : mRemoteInputs) b.addRemoteInput(input.build());
        }
        b.setAllowGeneratedReplies(mAllowGeneratedReplies);
        b.setSemanticAction(mSemanticAction);
        // The flag goes into the extras under the support-library key, and it is true unless a
        // caller clears it.
        b.getExtras().putBoolean("android.support.action.showsUserInterface", mShowsUserInterface);
        return b.build();
    }
}
