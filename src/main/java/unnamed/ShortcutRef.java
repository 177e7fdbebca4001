package unnamed;

/** The locus id of a conversation notification: the id of its shortcut. */
public final class ShortcutRef {
    public final String id;

    public ShortcutRef(String id) {
        this.id = id;
    }
}
