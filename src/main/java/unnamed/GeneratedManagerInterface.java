package unnamed;

/** The generated prop-setter interface of a view manager. */
public interface GeneratedManagerInterface {
}
