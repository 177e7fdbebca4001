package unnamed;

import android.media.MediaCodec;

/** A codec used directly, with the controller of its buffers. */
public final class DirectCodecAdapter implements CodecAdapter {
    public final MediaCodec codec;
    public final CodecController controller;

    public DirectCodecAdapter(MediaCodec codec, CodecController controller) {
        this.codec = codec;
        this.controller = controller;
    }
}
