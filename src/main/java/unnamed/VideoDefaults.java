/*
 * Builds the default video output configuration and two related constants once, when the class
 * loads.
 */
package unnamed;

import android.util.Range;

public final class VideoDefaults {
    public static final Range FPS_RANGE;
    public static final MessageEnvelope DEFAULT_MODE;
    public static final VideoOutputCarrier DEFAULT_CONFIG;

    static {
        DefaultVideoOutput output = new DefaultVideoOutput();
        Integer fps = 30;
        // Both bounds of the range are 30.
        FPS_RANGE = new Range<>(fps, fps);
        // Assigned before the mode option is inserted below, since the static field stays null
        // until this line runs.
        DEFAULT_MODE = MessageEnvelope.DEFAULT;
        UseCaseBuilder builder = new UseCaseBuilder(output);

        ConfigOption priorityKey = SurfaceSpec.PRIORITY_OPTION;
        Integer priority = 5;
        MutableConfig config = builder.mutableConfig;
        config.insertOption(priorityKey, priority);
        config.insertOption(VideoOutputCarrier.OUTPUT_OPTION, VideoOutputDefaults.DEFAULT);
        config.insertOption(InputFormatOptions.MODE_OPTION, DEFAULT_MODE);
        DEFAULT_CONFIG = new VideoOutputCarrier(CameraConfigConverter.from(config));
    }
}
