package unnamed;

/** The generated prop-setter interface of a native view. */
public interface GeneratedViewManagerInterface {
}
