package unnamed;

/** Options that a RequestBuilder passes to its requests. */
public class RequestOptions {
}
