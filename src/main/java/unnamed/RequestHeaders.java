package unnamed;

/** The request that RequestBuilder builds. */
public class RequestHeaders extends HttpRequest {
    public RequestHeaders(String url) {
        super(url);
    }

    /** For a codec configured from this request: codec info, surface, format, crypto, controller. */
    public Object codecInfo;
    public Object surface;
    public Object format;
    public Object crypto;
    public Object controller;
}
