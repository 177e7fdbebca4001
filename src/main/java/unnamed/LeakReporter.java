package unnamed;

/** Told when a shared value was collected without being closed. */
public interface LeakReporter {
    void reportFinalized(SharedValue value, Throwable stackTrace);
}
