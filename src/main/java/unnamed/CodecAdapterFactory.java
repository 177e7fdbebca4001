package unnamed;

import java.io.IOException;

/** Makes a configured, started codec. */
public interface CodecAdapterFactory {
    CodecAdapter openCodec(RequestHeaders configuration) throws IOException;
}
