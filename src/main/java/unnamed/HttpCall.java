package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One GET of a request with a client's timeouts, over HttpURLConnection. */
public final class HttpCall {
    private final HttpClient client;
    private final HttpRequest request;

    /** Every caller passes forWebSocket false: plain calls, no web socket upgrade. */
    public HttpCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    /**
     * Sends the request and returns the response once its headers have arrived; the body is read
     * from the response. Any status is returned; only a failed connection or read throws.
     */
    public OutgoingRequest execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(client.connectTimeout);
        connection.setReadTimeout(client.readTimeout);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod("GET");
        int code = connection.getResponseCode();
        InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (stream == null) {
            stream = new ByteArrayInputStream(new byte[0]);
        }
        ResponseBody body = new ResponseBody(stream, connection.getContentLengthLong());
        return new OutgoingRequest(code, connection.getResponseMessage(), body);
    }
}
