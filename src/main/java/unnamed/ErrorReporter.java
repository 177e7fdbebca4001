package unnamed;

/** Fills error reports: an exception's message goes under MESSAGE_KEY and is attached. */
public final class ErrorReporter {
    public static final String MESSAGE_KEY = "message";

    public static void attach(ErrorDetails details, String message) {
        details.attachments.add(message);
    }
}
