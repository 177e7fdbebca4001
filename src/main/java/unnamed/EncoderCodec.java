/*
 * Holds a codec with the format it produces and the surface that feeds it. wrapError turns a
 * runtime error into a VideoException that names the codec, and release frees the surface before
 * the codec.
 */
package unnamed;

import android.media.MediaCodec;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/** A started codec, its input surface and the format it produces. */
public final class EncoderCodec {
    public final MediaCodec codec;
    public final VideoFormat outputFormat;
    public final Surface inputSurface;
    public final AtomicBoolean ready = new AtomicBoolean();

    public EncoderCodec(MediaCodec codec, VideoFormat outputFormat, Surface inputSurface) {
        this.codec = codec;
        this.outputFormat = outputFormat;
        this.inputSurface = inputSurface;
    }

    public VideoException wrapError(RuntimeException error) {
        return new VideoException("Codec " + codec.getName() + " failed", error);
    }

    public void release() {
        // The input surface may be null, and then only the codec is released.
        if (inputSurface != null) {
            inputSurface.release();
        }
        codec.release();
    }
}
