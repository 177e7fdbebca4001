/*
 * Writes a name or a boolean value and returns a writer, so calls can chain; either call may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter name(String name) throws IOException;
    ValueWriter value(boolean value) throws IOException;
}
