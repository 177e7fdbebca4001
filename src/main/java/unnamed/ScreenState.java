package unnamed;

/** The state a screen load runs in. */
public final class ScreenState {
}
