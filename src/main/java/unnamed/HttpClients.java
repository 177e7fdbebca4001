package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * shortTimeoutClient has a 5 s connect timeout and zero call and read timeouts. longTimeoutClient
 * copies it and adds 10 s read and call timeouts.
 */
public abstract class HttpClients {
    public static final HttpClient longTimeoutClient;
    public static final HttpClient shortTimeoutClient;

    static {
        HttpClient defaultFactory = CommonUtils.defaultFactory();
        ClientBuilder builder = defaultFactory.newBuilder();
        builder.setConnectTimeout(5L, TimeUnit.SECONDS);
        builder.callTimeout = TimeUtils.duration(0L, TimeUnit.MILLISECONDS);
        builder.setReadTimeout(0L, TimeUnit.MINUTES);
        shortTimeoutClient = new HttpClient(builder);
        ClientBuilder longBuilder = shortTimeoutClient.newBuilder();
        longBuilder.readTimeout = TimeUtils.duration(10L, TimeUnit.SECONDS);
        longBuilder.callTimeout = TimeUtils.duration(10L, TimeUnit.SECONDS);
        longTimeoutClient = new HttpClient(longBuilder);
    }
}
