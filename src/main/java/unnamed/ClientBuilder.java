package unnamed;

import java.util.concurrent.TimeUnit;

/** Settings for a new HttpClient; timeouts in milliseconds, 0 means none. */
public final class ClientBuilder {
    public int connectTimeout = 10_000;
    public int readTimeout = 10_000;
    public int writeTimeout = 10_000;
    /** The limit for a whole call, connecting and reading the body included. */
    public int callTimeout;

    public ClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {
        connectTimeout = TimeUtils.duration(timeout, unit);
        return this;
    }

    public ClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
        readTimeout = TimeUtils.duration(timeout, unit);
        return this;
    }
}
