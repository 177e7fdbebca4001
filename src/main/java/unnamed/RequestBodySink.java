package unnamed;

/** Where a request body is written. */
public interface RequestBodySink extends ResponseBodySource {
}
