package unnamed;

/** Creates the video encoder of a recording session. */
public interface EncoderFactory {
    Object createEncoder(VideoSettings settings, SurfaceOutput output) throws Exception;
}
