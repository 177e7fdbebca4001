package unnamed;

/** The handle of a pending result. */
public interface ResultHandle {
}
