package unnamed;

/** Throws for states that the code treats as impossible; callers return after each call. */
public final class IllegalStateReporter {
    public static void report(Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail() {
        throw new IllegalStateException("Check failed");
    }

    public static void reportUnreachable() {
        throw new IllegalStateException("Unreachable state");
    }
}
