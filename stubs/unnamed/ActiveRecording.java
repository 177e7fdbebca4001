// Stand-in for CameraX's Recording: a started recording; close() stops it.
package unnamed;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class ActiveRecording implements AutoCloseable {
  public final VideoRecordingSpec recorder;
  public final VideoRecorder pending;
  public final Executor executor;
  public final Consumer<VideoRecordEvent> listener;
  public final long startedUptimeMs;

  public ActiveRecording(VideoRecordingSpec recorder, VideoRecorder pending, Executor executor,
      Consumer<VideoRecordEvent> listener, long startedUptimeMs) {
    this.recorder = recorder;
    this.pending = pending;
    this.executor = executor;
    this.listener = listener;
    this.startedUptimeMs = startedUptimeMs;
  }

  /** Stops the recording; the listener gets Finalize. Stopping twice does nothing. */
  @Override
  public void close() {
    recorder.finish(this, VideoRecordEvent.ERROR_NONE, null);
  }
}
