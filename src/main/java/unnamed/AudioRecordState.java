package unnamed;

/**
 * Builder start for messages, and the position of a video encoder session state. A state is
 * stored as its position plus one, so that 0 stands for no state.
 */
public final class AudioRecordState {
    /** A builder that already holds the given parts, in order. */
    public static StringBuilder builderOf(String... parts) {
        return new StringBuilder(TextConcat.concat(parts));
    }

    public static int indexOfState(int state) {
        return state - 1;
    }
}
