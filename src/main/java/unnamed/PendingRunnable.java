package unnamed;

/** Work posted on a screen's host view that may still be withdrawn before it runs. */
public interface PendingRunnable extends Runnable {
}
