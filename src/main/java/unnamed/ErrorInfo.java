package unnamed;

/** An editing error by its code. */
public final class ErrorInfo {
    public final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }
}
