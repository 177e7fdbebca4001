package unnamed;

/** Told when frames are about to be rendered. */
public interface FrameTimingObserver {
}
