package unnamed;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

/** A person in a notification: a message sender, a caller or the conversation's user. */
public final class PersonInfo {
    public CharSequence name;
    public IconCompat icon;
    public String key;
    public boolean isBot;
    public boolean important;

    public Person toPerson() {
        return new Person.Builder()
                .setName(name)
                .setIcon(icon != null ? icon.toIcon() : null)
                .setKey(key)
                .setBot(isBot)
                .setImportant(important)
                .build();
    }
}
