/*
 * A final subclass of BuilderBase with two pass-through constructors.
 */
package unnamed;

public final class WrappedBuilder extends BuilderBase {
    public WrappedBuilder(BuilderInput builder) {
        super(builder);
    }

    public WrappedBuilder() {
    }
}
