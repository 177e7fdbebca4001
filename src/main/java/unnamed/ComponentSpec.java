package unnamed;

/** What a component is built from. */
public interface ComponentSpec {
}
