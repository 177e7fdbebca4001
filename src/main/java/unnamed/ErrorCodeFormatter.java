package unnamed;

/** Text for codec error codes and video encoder session states. */
public final class ErrorCodeFormatter {
    private static final String[] STATES = {
            "NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED"};

    /** prefix, then the code in decimal and in hex, e.g. "… -1010 (0xfffffc0e)". */
    public static String format(int code, String prefix) {
        return prefix + code + " (0x" + Integer.toHexString(code) + ")";
    }

    /** The name of a state stored as in AudioRecordState; 0 is "null". */
    public static String describe(int state) {
        int index = AudioRecordState.indexOfState(state);
        return index >= 0 && index < STATES.length ? STATES[index] : "null";
    }
}
