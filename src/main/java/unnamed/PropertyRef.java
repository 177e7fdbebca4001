package unnamed;

/** A reference to a delegated property, as a class's delegated-property table lists it. */
public class PropertyRef {
}
