package unnamed;

/** An HTTP GET request. */
public class HttpRequest {
    public final String url;

    public HttpRequest(String url) {
        this.url = url;
    }
}
