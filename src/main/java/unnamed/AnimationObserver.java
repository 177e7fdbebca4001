package unnamed;

/** Told when a group of animations starts and when all of it has finished. */
public interface AnimationObserver {
    void start();

    void step();
}
