package unnamed;

import java.util.List;

/** Several providers for one image, first-listed first. */
public final class ParallelDataSource implements DataSourceProvider {
    public final List providers;

    public ParallelDataSource(List providers) {
        this.providers = providers;
    }
}
