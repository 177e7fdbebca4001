package unnamed;

import java.io.Closeable;

/** An HTTP response: status and body. Closing it closes the body. */
public class HttpResponse implements Closeable {
    public final int code;
    public final String message;
    public final ResponseBody body;

    public HttpResponse(int code, String message, ResponseBody body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
