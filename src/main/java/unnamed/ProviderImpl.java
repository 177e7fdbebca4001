package unnamed;

/** The service provider that ServiceProviders lists. */
public final class ProviderImpl {
}
