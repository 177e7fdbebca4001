package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** content:// URIs for the app's own files. */
public final class FileProviderHelper {
    private FileProviderHelper() {
    }

    /**
     * The URI of {@code file} under the FileProvider with {@code authority}; IllegalArgumentException
     * when the file lies outside the provider's paths.
     */
    public static Uri uriFor(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
