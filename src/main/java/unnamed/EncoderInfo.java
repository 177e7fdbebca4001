package unnamed;

import java.util.List;

/** A video encoder as listed for the settings: its limits and its colour format names. */
public final class EncoderInfo {
    public final String name;
    public final String mime;
    public final boolean hardware;
    public final int maxWidth;
    public final int maxHeight;
    public final List colors;

    public EncoderInfo(String name, String mime, boolean hardware, int maxWidth, int maxHeight, List colors) {
        this.name = name;
        this.mime = mime;
        this.hardware = hardware;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.colors = colors;
    }
}
