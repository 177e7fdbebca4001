package unnamed;

/**
 * The last few seconds of mono 48 kHz mic audio. The recorder reads it at the pace of the clock,
 * so a gap in the mic feed becomes silence rather than a shorter file. Callers lock on the ring.
 */
public final class AudioRingBuffer {
    private final short[] data;
    /** Samples read and written since the reset; the slot of position p is p % capacity. */
    public long readPos;
    public long writePos;

    public AudioRingBuffer(int seconds) {
        data = new short[seconds * 48000];
    }

    /** Appends the samples; when the ring is full the oldest unread ones are dropped. */
    public synchronized void write(short[] samples) {
        for (short s : samples) {
            data[(int) (writePos++ % data.length)] = s;
        }
        readPos = Math.max(readPos, writePos - data.length);
    }

    /** The next n samples: those unread, then silence. */
    public synchronized short[] read(int n) {
        short[] out = new short[n];
        int avail = (int) Math.min(n, writePos - readPos);
        for (int i = 0; i < avail; i++) {
            out[i] = data[(int) (readPos++ % data.length)];
        }
        return out;
    }
}
