package unnamed;

/** Whether picture-in-picture mode is on. */
public final class PipModeState {
    public final boolean enabled;

    public PipModeState(boolean enabled) {
        this.enabled = enabled;
    }
}
