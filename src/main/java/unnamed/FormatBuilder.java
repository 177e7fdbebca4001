/*
 * Mutable video format fields; width, height, frame rate, channel count and max input size start
 * at -1 until set.
 */
package unnamed;

/** Builds a video format. */
public final class FormatBuilder {
    public String sampleMimeType;
    public int width = -1;
    public int height = -1;
    public int rotationDegrees;
    public float frameRate = -1f;
    public int channelCount = -1;
    public int maxInputSize = -1;
    public ColorInfo colorInfo;
}
