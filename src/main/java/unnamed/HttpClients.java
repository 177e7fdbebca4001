package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * noReadTimeoutClient has a 5 s connect timeout and zero (unlimited) call and read timeouts.
 * tenSecondTimeoutClient copies it and adds 10 s read and call timeouts.
 */
public abstract class HttpClients {
    public static final HttpClient tenSecondTimeoutClient;
    public static final HttpClient noReadTimeoutClient;

    static {
        ClientBuilder builder = CommonUtils.defaultFactory().newBuilder();
        builder.setConnectTimeout(5L, TimeUnit.SECONDS);
        builder.callTimeout = TimeUtils.duration(0L, TimeUnit.MILLISECONDS);
        builder.setReadTimeout(0L, TimeUnit.MINUTES);
        noReadTimeoutClient = new HttpClient(builder);
        ClientBuilder timedBuilder = noReadTimeoutClient.newBuilder();
        timedBuilder.readTimeout = TimeUtils.duration(10L, TimeUnit.SECONDS);
        timedBuilder.callTimeout = TimeUtils.duration(10L, TimeUnit.SECONDS);
        tenSecondTimeoutClient = new HttpClient(timedBuilder);
    }
}
