package unnamed;

/** Serves the recorder's surface requests. */
public final class RecorderController {
    public final VideoRecordingSpec spec;

    public RecorderController(VideoRecordingSpec spec) {
        this.spec = spec;
    }
}
