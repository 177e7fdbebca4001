package unnamed;

/** A resource held for use. */
public interface HeldResource {
    Object get();
}
