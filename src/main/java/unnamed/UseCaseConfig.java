package unnamed;

/** The config of one use case. */
public interface UseCaseConfig {
}
