package unnamed;

/** Holds the media editor of a recording session. */
public final class EditorHolder {
    public Object editor;
}
