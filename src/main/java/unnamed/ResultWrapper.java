package unnamed;

/** A result handle together with the session callback it belongs to. */
public final class ResultWrapper {
    public final ResultHandle handle;
    public final SessionCallback callback;

    public ResultWrapper(ResultHandle handle, SessionCallback callback) {
        this.handle = handle;
        this.callback = callback;
    }
}
