package unnamed;

/** A future that is already done: kind 1 failed with error. */
public final class FailedFuture extends SettableResult {
    public final int kind;

    public FailedFuture(int kind, Throwable error) {
        this.kind = kind;
        setException(error);
    }
}
