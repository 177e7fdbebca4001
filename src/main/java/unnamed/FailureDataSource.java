package unnamed;

/** The provider given when there is no request to load: its source fails (reason 0: no request). */
public final class FailureDataSource implements DataSourceProvider {
    public final int reason;

    public FailureDataSource(int reason) {
        this.reason = reason;
    }
}
