package unnamed;

/** The app's default HTTP client: 10 s connect, read and write timeouts, no call limit. */
public final class CoreUtils {
    private static final HttpClient DEFAULT = new HttpClient(new ClientBuilder());

    private CoreUtils() {
    }

    public static HttpClient defaultClient() {
        return DEFAULT;
    }
}
