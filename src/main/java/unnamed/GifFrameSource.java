/*
 * Wraps encoded Gif bytes in a Decoder that the frame source holds; GifAnimationDrawable keeps
 * such a source as its State's frame loader.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Decodes the frames of encoded Gif data. */
public final class GifFrameSource {
    public final Decoder decoder;

    public GifFrameSource(ByteBuffer data) {
        this.decoder = new Decoder(data);
    }

    public static final class Decoder {
        public final ByteBuffer data;

        Decoder(ByteBuffer data) {
            this.data = data;
        }
    }
}
