package unnamed;

import android.media.metrics.LogSessionId;

/** Makes a codec for a format. */
public interface DecoderFactory {
    DecoderWrapper createDecoder(BitmapCallback format, LogSessionId logSessionId) throws VideoException;
}
