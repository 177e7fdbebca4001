package unnamed;

/** Told when an animation starts, finishes a step, or is cancelled. */
public abstract class AnimationCallback {
    public abstract void start();

    public abstract void step();

    public abstract void cancel();
}
