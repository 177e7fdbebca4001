package unnamed;

/**
 * Writes an HTTP request and reads its response.
 */
public interface HttpStreamCodec {
    void cancel();

    void finishRequest();

    void flushRequest();

    HttpConnection connection();

    /** Returns the source for {@code response}'s body. */
    ResponseBodySource openResponseBodySource(HttpResponse response);

    /**
     * Returns a builder for the response whose headers were just read.
     */
    ResponseBuilder readResponseHeaders(boolean expectContinue);

    /** Create an output stream to write the request body to. */
    RequestBodySink createRequestBody(OutgoingRequest request, long contentLength);

    long reportedContentLength(HttpResponse response);

    void writeRequestHeaders(OutgoingRequest request);
}
