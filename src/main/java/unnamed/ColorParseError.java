package unnamed;

/** A failed result: what a runCatching block threw, kept in place of its value. */
public final class ColorParseError {
    public final Throwable exception;

    public ColorParseError(Throwable exception) {
        this.exception = exception;
    }
}
