package unnamed;

/** A layout step that a screen host runs on the next frame. */
public interface ScreenLayoutTask extends Runnable {
}
