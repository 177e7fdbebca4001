package unnamed;

/** A value shared by references; null once released. */
public final class SharedValue {
    private Object value;

    public SharedValue(Object value) {
        this.value = value;
    }

    public synchronized Object get() {
        return value;
    }
}
