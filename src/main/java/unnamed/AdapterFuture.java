package unnamed;

/** The future handed out for a completer; the completer settles it. */
public final class AdapterFuture extends SettableResult {
    public final CompleterFuture completer;

    public AdapterFuture(CompleterFuture completer) {
        this.completer = completer;
    }
}
