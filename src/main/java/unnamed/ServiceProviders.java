/*
 * Builds, once at class load, a static list of service providers holding a single ProviderImpl.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceProviders {
    public static final List services;

    static {
        Iterator iterator;
        // Any failure while creating the provider surfaces as ServiceConfigurationError with the
        // same message and cause.
        try {
            iterator = Arrays.asList(new ProviderImpl[]{new ProviderImpl()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services =
                SequenceUtils.toList(
                        new OnceSequence(
                                new IteratorSequence(1, iterator)
                        )
                );
    }
}
