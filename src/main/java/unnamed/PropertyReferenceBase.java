package unnamed;

/** A reference to a property bound to its receiver. */
public abstract class PropertyReferenceBase implements ReflectiveFunction {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    public abstract ReflectiveFunction computeReflected();

    /** Reads the property's current value. */
    public abstract Object invoke();
}
