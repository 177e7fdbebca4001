package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Mono 16-bit PCM WAV: samples are appended after the 44 header bytes, and finish() writes the header. */
public final class WavWriter {
    public int sampleRate;
    public RandomAccessFile file;
    private long dataBytes;

    public void write(short[] samples) throws IOException {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        file.write(b);
        dataBytes += b.length;
    }

    /** Writes the header, closes the file and returns the number of sample bytes. */
    public long finish() throws IOException {
        try {
            file.seek(0);
            file.writeBytes("RIFF");
            writeInt((int) (36 + dataBytes));
            file.writeBytes("WAVEfmt ");
            writeInt(16);
            writeShort(1);
            writeShort(1);
            writeInt(sampleRate);
            writeInt(sampleRate * 2);
            writeShort(2);
            writeShort(16);
            file.writeBytes("data");
            writeInt((int) dataBytes);
        } finally {
            file.close();
        }
        return dataBytes;
    }

    private void writeInt(int v) throws IOException {
        file.writeInt(Integer.reverseBytes(v));
    }

    private void writeShort(int v) throws IOException {
        file.writeShort(Short.reverseBytes((short) v));
    }
}
