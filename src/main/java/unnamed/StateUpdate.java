package unnamed;

/** The event that an editor's sequence reached a new state, possibly with an error. */
public final class StateUpdate {
    public final MediaEditor editor;
    public final Snapshot snapshot;
    public final ErrorInfo errorInfo;

    public StateUpdate(MediaEditor editor, Snapshot snapshot, ErrorInfo errorInfo) {
        this.editor = editor;
        this.snapshot = snapshot;
        this.errorInfo = errorInfo;
    }
}
