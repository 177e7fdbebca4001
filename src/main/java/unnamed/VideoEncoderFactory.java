package unnamed;

import android.media.metrics.LogSessionId;

/** Makes a codec for a format. */
public interface VideoEncoderFactory {
    EncoderCodec createEncoder(VideoFormat format, LogSessionId logSessionId) throws VideoException;
}
