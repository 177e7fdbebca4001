package unnamed;

/** A step applied to a decoded image. */
public class Postprocessor {
}
