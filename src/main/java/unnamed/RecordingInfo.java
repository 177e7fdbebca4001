package unnamed;

import android.net.Uri;

/** A finished recording: where it is, its display name, size, length, kind and folder. */
public final class RecordingInfo {
    public final Uri uri;
    public final String name;
    public final long bytes;
    public final long durationMs;
    public final boolean video;
    public final String folder;

    public RecordingInfo(Uri uri, String name, long bytes, long durationMs, boolean video, String folder) {
        this.uri = uri;
        this.name = name;
        this.bytes = bytes;
        this.durationMs = durationMs;
        this.video = video;
        this.folder = folder;
    }
}
