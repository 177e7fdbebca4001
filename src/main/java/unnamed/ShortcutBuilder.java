package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.graphics.drawable.IconCompat;

/** A launcher shortcut for a conversation, filled in field by field. */
public final class ShortcutBuilder {
    public Context context;
    public String id;
    public CharSequence label;
    public boolean longLived;
    public Intent[] intents;
    public PersonInfo[] persons;
    public IconCompat icon;
}
