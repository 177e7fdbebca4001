package unnamed;

/** A finished task and its result. */
public class TaskHandle {
    public final Object result;

    public TaskHandle(Object result) {
        this.result = result;
    }
}
