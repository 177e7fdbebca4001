package unnamed;

/** Makes an instance. */
public interface InstanceSupplier {
    Object create();
}
