package unnamed;

/**
 * An HTTP client: the timeouts that its calls use, in milliseconds (0 means none). Over
 * HttpURLConnection only connecting and reading can time out.
 */
public class HttpClient {
    public final int connectTimeout;
    public final int readTimeout;

    public HttpClient(ClientBuilder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    /** A builder that starts from this client's settings. */
    public ClientBuilder newBuilder() {
        ClientBuilder builder = new ClientBuilder();
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        return builder;
    }
}
