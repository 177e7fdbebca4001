/*
 * Turns a ShortcutBuilder's id, label, long-lived flag, intents, persons and icon into a
 * ShortcutInfo and hands it to ShortcutManager.pushDynamicShortcut.
 */
package unnamed;

import android.app.Person;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

/** API 30+: publishes a conversation shortcut, or updates it when it exists. */
public final class ShortcutPublisher {
    private ShortcutPublisher() {
    }

    public static void pushDynamicShortcut(Context context, ShortcutBuilder sb) {
        ShortcutInfo.Builder b = new ShortcutInfo.Builder(context, sb.id)
                .setShortLabel(sb.label)
                .setLongLived(sb.longLived)
                .setIntents(sb.intents);
        if (sb.persons != null) {
            Person[] persons = new Person[sb.persons.length];
            // Each PersonInfo becomes a platform Person, in the same order.
            for (int i = 0; i < persons.length; i++) persons[i] = sb.persons[i].toPerson();
            b.setPersons(persons);
        }
        // The icon is set only when the compat icon yields a platform Icon; otherwise the shortcut
        // has none.
        if (sb.icon != null && sb.icon.toIcon() != null) b.setIcon(sb.icon.toIcon());
        context.getSystemService(ShortcutManager.class).pushDynamicShortcut(b.build());
    }
}
