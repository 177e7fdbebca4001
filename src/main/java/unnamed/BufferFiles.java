/*
 * Writes a ByteBuffer's remaining bytes to a file and replaces its old contents. The stream and
 * the channel are closed even when a write throws.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class BufferFiles {
    private BufferFiles() {
    }

    /** Writes the buffer's remaining bytes to file, replacing it. */
    public static void writeToFile(ByteBuffer buffer, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file); FileChannel channel = out.getChannel()) {
            // A channel write may take fewer bytes than remain, so it repeats until the position
            // reaches the limit.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
        }
    }
}
