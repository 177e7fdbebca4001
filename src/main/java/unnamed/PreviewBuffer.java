package unnamed;

import org.webrtc.JavaI420Buffer;

/** A pane's scaled copy of the last video frame and that frame's timestamp. */
public final class PreviewBuffer {
    public JavaI420Buffer buffer;
    public long lastTimestamp;

    public PreviewBuffer(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    /** Drops the copy; the next frame is scaled again. */
    public void clear() {
        if (buffer != null) {
            buffer.release();
        }
        buffer = null;
        lastTimestamp = -1L;
    }
}
