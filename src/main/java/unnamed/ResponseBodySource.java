package unnamed;

/** A sink of bytes taken from a buffer. */
public interface ResponseBodySource {
    void write(DataBuffer source, long byteCount);

    default void write(SinkBuffer source, long byteCount) {
        write((DataBuffer) source, byteCount);
    }

    void flush();

    void close();

    <T extends IoTimeout> T timeout();
}
