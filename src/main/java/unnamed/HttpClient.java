package unnamed;

/** An HTTP client: the timeouts that its calls use, in milliseconds (0 means none). */
public class HttpClient {
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final int callTimeout;

    public HttpClient(ClientBuilder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.callTimeout = builder.callTimeout;
    }

    /** A builder that starts from this client's settings. */
    public ClientBuilder newBuilder() {
        ClientBuilder builder = new ClientBuilder();
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        builder.writeTimeout = writeTimeout;
        builder.callTimeout = callTimeout;
        return builder;
    }
}
