/*
 * Gathers a notification's texts, intents, actions, style and flags in public fields, and build
 * copies them into a Notification.Builder for the channel. The notification field is only storage
 * for the icon, time, delete intent, defaults and flags that build reads back. Version checks
 * leave the locus id out below Android 10 and silent mode out below Android 12. Flags are merged
 * after the platform build, so they add to the ones the platform set.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.LocusId;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;

/**
 * Collects a notification's parts and builds it for a channel. Fields set straight on
 * {@link #notification} (icon, when, deleteIntent, flags, defaults) are kept in the result.
 */
public final class NotificationBuilder {
    /** Texts longer than this are cut. */
    private static final int MAX_TEXT_LENGTH = 5120;

    private final Context context;
    private final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int color;
    public int priority;
    public String category;
    public int visibility;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public boolean autoCancel;
    public boolean ongoing;
    public boolean usesChronometer;
    public boolean showWhen;
    public int mNumber;
    public final ArrayList<Notification.Action> mActions = new ArrayList<>();
    public String mShortcutId;
    public ShortcutRef mLocusId;
    public boolean mSilent;
    private NotificationStyle style;
    private Bitmap largeIcon;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** The text cut to 5120 characters; null stays null. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // subSequence keeps the first 5120 characters, so a 6000-character text loses its last
        // 880; shorter text is returned unchanged.
        return text != null && text.length() > MAX_TEXT_LENGTH ? text.subSequence(0, MAX_TEXT_LENGTH) : text;
    }

    public static CharSequence fromText(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public static CharSequence prepareText(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public void setStyle(NotificationStyle style) {
        this.style = style;
    }

    public void setFlag(int mask, boolean on) {
        // Only the mask's bits change: with flags 0b0101, setFlag(0b0100, false) leaves 0b0001 and
        // the other bits stay as they were.
        notification.flags = on ? notification.flags | mask : notification.flags & ~mask;
    }

    public void setDefaults(int defaults) {
        notification.defaults = defaults;
    }

    public void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    public void addAction(int icon, PendingIntent intent, CharSequence title) {
        // Resource id 0 means no icon, and the action is then built with a null icon.
        Icon image = icon != 0 ? Icon.createWithResource(context, icon) : null;
        mActions.add(new Notification.Action.Builder(image, title, intent).build());
    }

    public Notification build() {
        // Icon, time, delete intent and defaults are read from notification here, so they must be
        // set on it before build is called.
        Notification.Builder b = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color)
                .setPriority(priority)
                .setCategory(category)
                .setVisibility(visibility)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setNumber(mNumber)
                .setShortcutId(mShortcutId)
                .setDefaults(notification.defaults);
        // The high-priority flag for a full-screen intent comes from setFlag, like the others.
        if (fullScreenIntent != null) b.setFullScreenIntent(fullScreenIntent, false);
        if (largeIcon != null) b.setLargeIcon(largeIcon);
        if (usesChronometer) b.setUsesChronometer(true);
        if (showWhen) b.setShowWhen(true);
        for (Notification.Action action : mActions) b.addAction(action);
        if (style != null) b.setStyle(style.toPlatform());
        // setLocusId exists from Android 10 and setSilent from Android 12; on older versions these
        // values are not copied.
        if (mLocusId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) b.setLocusId(new LocusId(mLocusId.id));
        if (mSilent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) b.setSilent(true);
        Notification n = b.build();
        // The bits are ORed onto the flags the platform build already set, so setFlag, autoCancel
        // and ongoing can only add bits, never clear ones the builder chose.
        n.flags |= notification.flags
                | (autoCancel ? Notification.FLAG_AUTO_CANCEL : 0)
                | (ongoing ? Notification.FLAG_ONGOING_EVENT : 0);
        return n;
    }
}
