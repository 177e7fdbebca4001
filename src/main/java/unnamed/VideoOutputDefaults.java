package unnamed;

/** The default settings of a video output. */
public final class VideoOutputDefaults {
    public static final VideoOutputDefaults DEFAULT = new VideoOutputDefaults();
}
