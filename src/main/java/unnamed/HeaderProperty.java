package unnamed;

/** A delegated property of a screen header. */
public class HeaderProperty extends PropertyRef {
}
