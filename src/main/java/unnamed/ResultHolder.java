/*
 * A write-once slot: setResult or setException stores its value and sets complete while holding
 * the object's lock. A second call of either throws IllegalStateException.
 */
package unnamed;

/** Completed once, with a value or an exception. */
public class ResultHolder {
    public Object value;
    public Exception exception;
    public boolean complete;

    public synchronized void setResult(Object result) {
        checkNotComplete();
        value = result;
        complete = true;
    }

    public synchronized void setException(Exception e) {
        checkNotComplete();
        exception = e;
        complete = true;
    }

    /**
     * Called only from the synchronized setters, so the check and the write happen as one step.
     */
    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
