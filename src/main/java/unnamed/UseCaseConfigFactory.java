package unnamed;

/** Gives the default config of a kind of use case. */
public interface UseCaseConfigFactory {
}
