package unnamed;

/** Supplies the data source of an image request. */
public interface DataSourceProvider {
}
