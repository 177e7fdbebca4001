/*
 * Accepts writes by skipping the byte count in the source buffer, so data is consumed and dropped.
 * Flush and close do nothing.
 */
package unnamed;

public final class DiscardingSink implements ResponseBodySource {
    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final IoTimeout timeout() {
        return IoTimeout.NONE;
    }

    @Override
    public final void write(DataBuffer buffer, long byteCount) {
        buffer.skip(byteCount);
    }
}
