package unnamed;

import java.io.InputStream;

/** The body of an OutgoingRequest response. */
public class ResponseBody extends HttpBody {
    public ResponseBody(InputStream stream, long length) {
        super(stream, length);
    }
}
