package unnamed;

/** Whether the keyboard (multi-window mode) is on. */
public final class KeyboardVisibility {
    public final boolean visible;

    public KeyboardVisibility(boolean visible) {
        this.visible = visible;
    }
}
