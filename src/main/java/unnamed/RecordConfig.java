package unnamed;

/**
 * What a call recording looks like: the frame height (720, 1080 or 1440), the left pane's colours
 * (the peer), the right pane's colours (me) and the preferred video encoder ("" for any).
 */
public final class RecordConfig {
    public final int height;
    public final PaneColors previewColors;
    public final PaneColors mainColors;
    public final String encoderName;

    public RecordConfig(int height, PaneColors previewColors, PaneColors mainColors, String encoderName) {
        this.height = height;
        this.previewColors = previewColors;
        this.mainColors = mainColors;
        this.encoderName = encoderName;
    }
}
