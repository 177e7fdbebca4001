package unnamed;

/** Makes a component from the ones registered. */
public interface DependencyFactory extends Transformer {
}
