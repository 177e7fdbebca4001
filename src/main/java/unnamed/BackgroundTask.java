package unnamed;

/** A finished background task: its result, or the error it failed with. */
public final class BackgroundTask {
    public final Object result;
    public final Exception error;

    public BackgroundTask(Object result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isFaulted() {
        return error != null;
    }

    public Object getResult() {
        return result;
    }
}
