package unnamed;

/** Builds a version spec. */
public final class SpecBuilder {
    public Object value;
}
