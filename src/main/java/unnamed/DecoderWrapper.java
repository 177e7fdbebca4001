package unnamed;

import android.media.MediaCodec;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/** A started codec, its input surface and the format it produces. */
public final class DecoderWrapper {
    public final MediaCodec codec;
    public final BitmapCallback outputFormat;
    public final Surface outputSurface;
    public final AtomicBoolean ready = new AtomicBoolean();

    public DecoderWrapper(MediaCodec codec, BitmapCallback outputFormat, Surface outputSurface) {
        this.codec = codec;
        this.outputFormat = outputFormat;
        this.outputSurface = outputSurface;
    }

    public VideoException wrapError(RuntimeException error) {
        return new VideoException("Codec " + codec.getName() + " failed", error);
    }

    public void release() {
        if (outputSurface != null) {
            outputSurface.release();
        }
        codec.release();
    }
}
