package unnamed;

/** A future's completer was collected before it completed the future. */
public final class GcFutureException extends Throwable {
    public final int kind;

    public GcFutureException(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
