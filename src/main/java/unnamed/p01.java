package unnamed;

/** Kotlin's error(): fails with an IllegalStateException carrying the message. */
public final class p01 {
    public static void l(String message) {
        IllegalStateReporter.report(message);
    }
}
