package unnamed;

/** The value a progress query fills in. */
public final class QueryResult {
    public int value;
}
