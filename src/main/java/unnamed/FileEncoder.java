package unnamed;

import java.io.File;

/** Writes a resource to a file. */
public interface FileEncoder {
    boolean encodeToFile(Object resource, File file, EncodeOptions options);

    int getEncodeFormat(EncodeOptions options);
}
