/*
 * Wraps encoded Webp bytes in a Decoder, which keeps a reference to the same ByteBuffer it was
 * given.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Decodes the frames of encoded Webp data. */
public final class WebpFrameSource {
    public final Decoder decoder;

    public WebpFrameSource(ByteBuffer data) {
        this.decoder = new Decoder(data);
    }

    public static final class Decoder {
        public final ByteBuffer data;

        Decoder(ByteBuffer data) {
            this.data = data;
        }
    }
}
