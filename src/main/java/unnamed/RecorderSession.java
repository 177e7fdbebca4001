package unnamed;

/** An editing session: its editor and the title and subtitle that its spec sets. */
public final class RecorderSession {
    public final EditorHolder editorHolder = new EditorHolder();
    public final MutableSpecBuilder specBuilder = new MutableSpecBuilder();
}
