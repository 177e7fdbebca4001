package unnamed;

/** The UI that lights the screen for a front-camera flash. */
public interface ScreenFlashUi {
}
