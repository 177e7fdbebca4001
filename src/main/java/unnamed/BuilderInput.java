package unnamed;

/** What a builder starts from. */
public interface BuilderInput {
}
