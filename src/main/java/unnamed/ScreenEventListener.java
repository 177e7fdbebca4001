package unnamed;

/** Told about a screen's events. */
public interface ScreenEventListener {
}
