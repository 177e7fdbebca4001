package unnamed;

/** Option keys of the video input format. */
public final class InputFormatOptions {
    public static final ConfigOption MODE_OPTION = new ConfigOption("camerax.video.VideoCapture.inputFormatMode", MessageEnvelope.class, null);

    private InputFormatOptions() {
    }
}
