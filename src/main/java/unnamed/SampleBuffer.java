package unnamed;

import java.nio.ByteBuffer;

/** A sample's data and flags (4: end of stream). */
public final class SampleBuffer {
    public ByteBuffer data;
    public int flags;
}
