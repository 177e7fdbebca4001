package unnamed;

/** Tells the wall-clock time. */
public interface TimeSource {
    long currentTimeMillis();
}
