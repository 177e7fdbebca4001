// Stand-in for CameraX's PendingRecording: a recording set up on a Recorder, not yet started.
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Carries the context, output and options to the output's start; prepare keeps withAudioEnabled's
 * permission check and SecurityException but returns nothing, so calls don't chain.
 */
public final class VideoRecorder {
  public final Context context;
  public final RecorderOutput output;
  public final RecordingOptions options;
  public boolean audioEnabled;

  public VideoRecorder(Context context, RecorderOutput output, RecordingOptions options) {
    this.context = context;
    this.output = output;
    this.options = options;
  }

  /** Enables audio; throws SecurityException without RECORD_AUDIO. */
  public void prepare() {
    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException("Attempted to enable audio for recording but application does not "
          + "have RECORD_AUDIO permission granted.");
    }
    audioEnabled = true;
  }

  public ActiveRecording start(Executor executor, Consumer<VideoRecordEvent> listener) {
    return output.start(this, executor, listener);
  }
}
