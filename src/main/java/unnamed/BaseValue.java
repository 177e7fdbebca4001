package unnamed;

/** A value in a list. */
public class BaseValue {
}
