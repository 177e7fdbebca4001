// Stand-in for CameraX's VideoOutput: where a VideoCapture sends frames, and where recordings start.
package unnamed;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public interface RecorderOutput {
  void onSourceStateChanged(VideoCaptureUseCase source, boolean active);

  ActiveRecording start(VideoRecorder pending, Executor executor, Consumer<VideoRecordEvent> listener);
}
