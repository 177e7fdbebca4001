package unnamed;

/** A builder, empty or started from an input. */
public class BuilderBase {
    public final BuilderInput input;

    public BuilderBase() {
        this.input = null;
    }

    public BuilderBase(BuilderInput input) {
        this.input = input;
    }
}
