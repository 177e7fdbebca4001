package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** The body of an HTTP response, read once as a stream. */
public class HttpBody implements Closeable {
    private final InputStream stream;
    private final long length;

    public HttpBody(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    /** The length that the server announced, or -1 when it is unknown. */
    public long contentLength() {
        return length;
    }

    public InputStream byteStream() {
        return stream;
    }

    /** Reads the whole body and closes it. */
    public byte[] bytes() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(stream, out);
            return out.toByteArray();
        } finally {
            close();
        }
    }

    @Override
    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            // Nothing more can be done with a stream that fails to close.
        }
    }
}
