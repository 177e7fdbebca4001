package unnamed;

/** A reference that must be closed. */
public interface ManagedReference {
}
