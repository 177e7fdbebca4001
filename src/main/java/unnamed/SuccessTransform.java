package unnamed;

/** Continues a successful task with another. */
public interface SuccessTransform {
    TaskHandle then(Object result);
}
