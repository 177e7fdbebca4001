package unnamed;

/** The results of one request. */
public interface ResultPayload {
}
