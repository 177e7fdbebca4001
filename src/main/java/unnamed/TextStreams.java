/*
 * Drains a Reader into one String, reading 8192-char chunks until end of stream.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/** Reads a whole character stream into a string. */
public final class TextStreams {
    private TextStreams() {
    }

    public static String read(Reader reader) throws IOException {
        StringBuilder out = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) out.append(buffer, 0, n);
        return out.toString();
    }
}
