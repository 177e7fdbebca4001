package unnamed;

import java.util.concurrent.Executor;

/** One video encoder's session: its state, the surface request it serves and its release futures. */
public final class VideoEncoderSession {
    public final Object helper;
    public final Executor sequentialExecutor;
    public final Object executor;
    /** Stored as AudioRecordState reads it: 1 NOT_INITIALIZED, 2 INITIALIZING, and so on. */
    public int state = 1;
    public Object surfaceRequest;
    public CompleterFuture releasedCompleter;
    public AdapterFuture releasedFuture;
    public CompleterFuture readyToReleaseCompleter;
    public AdapterFuture readyToReleaseFuture;

    public VideoEncoderSession(Object helper, Executor sequentialExecutor, Object executor) {
        this.helper = helper;
        this.sequentialExecutor = sequentialExecutor;
        this.executor = executor;
    }
}
