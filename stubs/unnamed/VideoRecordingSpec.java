// Stand-in for CameraX's Recorder on the fake device: one recording at a time, written as a real
// MP4 file (ftyp and moov with the duration and rotation, no media samples) when it finalizes.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Tracks one recording against the video source that onSourceStateChanged reports active, and
 * finish ends it at most once, whether called on stop, by the duration timer posted on the main
 * looper, or when the source goes inactive; no encoder runs here, unlike CameraX's Recorder, which
 * encodes the camera's frames.
 */
public final class VideoRecordingSpec implements RecorderOutput {
  public static final EncoderProvider DEFAULT_ENCODER = new EncoderProvider("default");

  public final MediaSettings mediaSettings;
  public final EncoderProvider videoEncoder;
  public final EncoderProvider audioEncoder;
  public VideoCaptureUseCase source;
  public ActiveRecording active;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public VideoRecordingSpec(MediaSettings mediaSettings, EncoderProvider videoEncoder, EncoderProvider audioEncoder) {
    this.mediaSettings = mediaSettings;
    this.videoEncoder = videoEncoder;
    this.audioEncoder = audioEncoder;
  }

  @Override
  public void onSourceStateChanged(VideoCaptureUseCase source, boolean active) {
    this.source = active ? source : null;
    if (!active && this.active != null) {
      finish(this.active, VideoRecordEvent.ERROR_SOURCE_INACTIVE, new IllegalStateException("The video source became inactive"));
    }
  }

  @Override
  public synchronized ActiveRecording start(VideoRecorder pending, Executor executor, Consumer<VideoRecordEvent> listener) {
    if (active != null) {
      throw new IllegalStateException("A recording is already in progress. Previous recordings must be stopped before a new recording can be started.");
    }
    ActiveRecording recording = new ActiveRecording(this, pending, executor, listener, SystemClock.uptimeMillis());
    active = recording;
    FileOutputOptions options = pending.options.options;
    executor.execute(() -> listener.accept(new VideoRecordEvent(false, options.file, 0, VideoRecordEvent.ERROR_NONE, null)));
    if (source == null) {
      finish(recording, VideoRecordEvent.ERROR_SOURCE_INACTIVE, new IllegalStateException("The video source is inactive"));
    } else if (options.durationLimitMillis > 0) {
      handler.postDelayed(() -> finish(recording, VideoRecordEvent.ERROR_DURATION_LIMIT_REACHED, null),
          options.durationLimitMillis);
    }
    return recording;
  }

  /** Ends the recording once: writes the file when frames were recorded, then sends Finalize. */
  public synchronized void finish(ActiveRecording recording, int error, Throwable cause) {
    if (active != recording) return;
    active = null;
    handler.removeCallbacksAndMessages(null);
    long durationMs = SystemClock.uptimeMillis() - recording.startedUptimeMs;
    FileOutputOptions options = recording.pending.options.options;
    // Recorded data here is only time elapsed since start, so any nonzero span gives a file;
    // CameraX's Recorder judges this by the encoded samples it received instead.
    if (durationMs > 0) {
      try {
        writeMp4(options, durationMs, source != null ? source.appliedRotation : 0);
      } catch (IOException e) {
        error = VideoRecordEvent.ERROR_ENCODING_FAILED;
        cause = e;
      }
    } else if (error == VideoRecordEvent.ERROR_NONE) {
      error = VideoRecordEvent.ERROR_NO_VALID_DATA;
      cause = new IllegalStateException("No valid data was recorded");
    }
    VideoRecordEvent event = new VideoRecordEvent(true, options.file, durationMs, error, cause);
    recording.executor.execute(() -> recording.listener.accept(event));
  }

  private static void writeMp4(FileOutputOptions options, long durationMs, int rotation) throws IOException {
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(options.file))) {
      out.writeInt(24);
      out.writeBytes("ftypisom");
      out.writeInt(0x200);
      out.writeBytes("isomiso2");
      out.writeInt(8 + 108);
      out.writeBytes("moov");
      out.writeInt(108);
      out.writeBytes("mvhd");
      out.writeInt(0);
      out.writeInt(0);
      out.writeInt(0);
      out.writeInt(1000);
      out.writeInt((int) durationMs);
      out.writeInt(0x00010000);
      out.writeShort(0x0100);
      out.write(new byte[10]);
      // The display matrix turns the picture by the surface rotation (0..3 quarter turns).
      int cos = new int[] {1, 0, -1, 0}[rotation & 3];
      int sin = new int[] {0, 1, 0, -1}[rotation & 3];
      int[] matrix = {cos << 16, sin << 16, 0, -sin << 16, cos << 16, 0, 0, 0, 0x40000000};
      for (int value : matrix) out.writeInt(value);
      out.write(new byte[24]);
      out.writeInt(2);
    }
  }

  /** The surface request being served, its output, and the encoder session that serves it. */
  public SurfaceRequest pendingRequest;
  public SurfaceOutput pendingOutput;
  public VideoEncoderSession session = new VideoEncoderSession(null, null, null);
  public Object helper;
  public Executor errorCallback;
  public Object executor;
  public Object videoSpec;
  public EncoderFactory encoderFactory;
  /** The fake device makes no persistent recordings. */
  public boolean hasPersistentRecording() {
    return false;
  }

  /** The video settings inside a media spec. */
  public static Object unwrap(Object spec) {
    return spec instanceof MediaSettings ? ((MediaSettings) spec).videoSettings : spec;
  }

  /** The fake device takes every surface it is offered. */
  public void configureSurface(SurfaceRequest request, SurfaceOutput output, boolean restart) {
    request.serviced = true;
  }
}
