package unnamed;

/** The requested encoding: mime type (null for the input's), profile (0 for default) and size. */
public final class EncoderSettings {
    public final String mimeType;
    public final int profile;
    public final int resolution;

    public EncoderSettings(String mimeType, int profile, int resolution) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.resolution = resolution;
    }

    public EncoderSettingsBuilder builder() {
        EncoderSettingsBuilder builder = new EncoderSettingsBuilder();
        builder.mimeType = mimeType;
        builder.profile = profile;
        builder.resolution = resolution;
        return builder;
    }
}
