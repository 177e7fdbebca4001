/*
 * Collects mime type, profile and resolution in public fields, and build copies them into new
 * EncoderSettings.
 */
package unnamed;

/** Builds encoder settings. */
public final class EncoderSettingsBuilder {
    public String mimeType;
    public int profile;
    public int resolution;

    public EncoderSettingsBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public EncoderSettings build() {
        return new EncoderSettings(mimeType, profile, resolution);
    }
}
