/*
 * Holds an immutable video format copied field by field from a FormatBuilder. toBuilder copies
 * every field back into a fresh builder, so a caller can change one value and build a new format
 * while this one stays as it is.
 */
package unnamed;

/** A video format: mime type, size, rotation, frame rate, colour and largest input sample. */
public final class VideoFormat {
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final int rotationDegrees;
    public final float frameRate;
    public final int maxInputSize;
    public final ColorInfo colorInfo;

    public VideoFormat(FormatBuilder builder) {
        this.sampleMimeType = builder.sampleMimeType;
        this.width = builder.width;
        this.height = builder.height;
        this.rotationDegrees = builder.rotationDegrees;
        this.frameRate = builder.frameRate;
        this.maxInputSize = builder.maxInputSize;
        this.colorInfo = builder.colorInfo;
    }

    /**
     * The ColorInfo is copied by reference, so the new builder and this format share the same
     * ColorInfo object.
     */
    public FormatBuilder toBuilder() {
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = sampleMimeType;
        builder.width = width;
        builder.height = height;
        builder.rotationDegrees = rotationDegrees;
        builder.frameRate = frameRate;
        builder.maxInputSize = maxInputSize;
        builder.colorInfo = colorInfo;
        return builder;
    }
}
