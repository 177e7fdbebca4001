/*
 * Serves the JavaScript side as the React Native module "Audio": it records voice notes with
 * MediaRecorder and plays clips with MediaPlayer. Each React method posts its work to a
 * main-looper Handler, either as a lambda or as a task object that calls back into the static run*
 * entry points, and settles its Promise there. Recorder, player, playingId, levels and rate are
 * shared state between these posted steps. Starting a recording first stops playback. Progress,
 * stop and error events go to JavaScript through the device event emitter.
 */
package com.example.messenger.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ActionTask;
import unnamed.LevelTickTask;
import unnamed.MathUtils;
import unnamed.ProgressTickTask;
import unnamed.RecorderFactory;
import unnamed.SeekTask;
import unnamed.SetRateTask;
import unnamed.StopRecordingTask;

public final class AudioModule extends ReactContextBaseJavaModule {
  private static final String NAME = "Audio";
  private static final String EVENT_ERROR = "AudioPlayerError";

  private final ReactApplicationContext ctx;
  /**
   * All posted work runs on the main looper; the repeating level and progress tasks are also
   * posted and removed through this handler.
   */
  public final Handler main = new Handler(Looper.getMainLooper());

  public MediaRecorder recorder;
  private File recordFile;
  public long recordStart;
  /**
   * Cleared when a recording starts and read at stop, where it is reduced to at most 100 values
   * for the waveform.
   */
  public final ArrayList<Integer> levels = new ArrayList<>();
  /**
   * First posted 100 ms after a recording starts; removed on stop and when a new recording
   * replaces a running one.
   */
  private final LevelTickTask levelTick = new LevelTickTask(this);

  public MediaPlayer player;
  /**
   * Id of the clip loaded in player, or null when none; play compares it to resume the same clip
   * without reloading, and events report it.
   */
  private String playingId;

  /**
   * Outlives any single player: it is kept between 0.5 and 3.0 by setRateOnMain and applied each
   * time playback starts.
   */
  private float rate = 1f;
  public AudioModule(ReactApplicationContext ctx) {
    super(ctx);
    this.ctx = ctx;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Posted when playback starts and removed in stopPlaybackInternal.
   */
  private final ProgressTickTask progressTick = new ProgressTickTask(this);

  public final void emit(String eventName, WritableMap map) {
    // Events are dropped silently when no React instance is active.
    if (ctx.hasActiveReactInstance()) {
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
    }
  }

  public final void emitProgress(int position, int duration, boolean finished) {
    WritableMap map = Arguments.createMap();
    // With nothing loaded the id is sent as an empty string; position and duration are
    // milliseconds sent as doubles.
    String playingId = this.playingId;
    if (playingId == null) {
      playingId = "";
    }
    map.putString("id", playingId);
    map.putDouble("position", position);
    map.putDouble("duration", duration);
    map.putBoolean("finished", finished);

    this.emit("AudioPlayerProgress", map);
  }

  /**
   * Left empty: emit sends events regardless of how many listeners JavaScript registered.
   */
  @ReactMethod
  public final void addListener(String eventName) {
  }

  @ReactMethod
  public final void removeListeners(double count) {
  }

  @ReactMethod
  public final void startRecording(Promise promise) {
    // Returns at once; the promise settles later on the main thread.
    this.main.post(new ActionTask(this, promise, 0));
  }

  @ReactMethod
  public final void stopRecording(boolean cancel, Promise promise) {
    this.main.post(new StopRecordingTask(this, promise, cancel, 0));
  }

  // Entry points used by the posted task classes; they run on the main thread.
  public static void runStartRecording(AudioModule module, Promise promise) {
    startRecordingOnMain(module, promise);
  }

  public static void runStopRecording(AudioModule module, Promise promise, boolean cancel) {
    stopRecordingOnMain(module, promise, cancel);
  }

  public static void runPause(AudioModule module, Promise promise) {
    pauseOnMain(module, promise);
  }

  public static void runSeek(AudioModule module, double positionMs, Promise promise) {
    seekOnMain(module, positionMs, promise);
  }

  public static void runSetRate(AudioModule module, double value) {
    setRateOnMain(module, value);
  }

  public static void runStop(AudioModule module, Promise promise) {
    stopOnMain(module, promise);
  }

  private static final void startRecordingOnMain(AudioModule module, Promise promise) {
    MediaRecorder recorder = null;
    try {
      // Stopping playback first keeps player and recorder from running together, and emits
      // AudioPlayerStopped if a clip was loaded.
      module.stopPlaybackInternal();
      // A recording still running is dropped: its recorder, its file and its level sampling.
      if (module.recorder != null) {
        module.main.removeCallbacks(module.levelTick);
        module.recorder.release();
        module.recordFile.delete();
        module.recorder = null;
      }
      // Files go under the cache directory in media/voice, named by the current time in
      // milliseconds with an m4a extension; the mkdirs result is not checked, so a missing
      // directory surfaces as a failure in prepare.
      File dir = new File(module.ctx.getCacheDir(), "media/voice");
      dir.mkdirs();
      File file = new File(dir, "rec_" + System.currentTimeMillis() + ".m4a");
      // On Android 12 and later the recorder comes from RecorderFactory with the context; older
      // versions use the plain constructor.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        recorder = RecorderFactory.create(module.ctx);
      } else {
        recorder = new MediaRecorder();
      }
      // Source, format and encoder are set in the order MediaRecorder requires before prepare. The
      // result is mono AAC at 44.1 kHz and 64 kbit/s, capped at 1,200,000 ms, which is 20 minutes.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setAudioChannels(1);
      recorder.setAudioSamplingRate(44100);
      recorder.setAudioEncodingBitRate(64000);
      recorder.setMaxDuration(1200000);
      recorder.setOutputFile(file.getAbsolutePath());
      recorder.prepare();
      recorder.start();
      // Module state is assigned only after start succeeds, so any earlier failure leaves no
      // recorder behind.
      module.recorder = recorder;
      module.recordFile = file;
      module.recordStart = System.currentTimeMillis();
      module.levels.clear();
      module.main.postDelayed(module.levelTick, 100L);
      promise.resolve(null);
    } catch (Exception e) {
      // A recorder that failed during setup is released and the promise is rejected with code
      // E_RECORD and the exception message appended.
      module.recorder = null;
      if (recorder != null) recorder.release();
      promise.reject("E_RECORD", "Не удалось начать запись: " + e.getMessage(), e);
    }
  }

  private static final void stopRecordingOnMain(AudioModule module, Promise promise, boolean cancel) {
    // Level sampling stops before the recorder is released, so no tick runs against a released
    // recorder.
    module.main.removeCallbacks(module.levelTick);
    MediaRecorder recorder = module.recorder;
    File recordFile = module.recordFile;
    // Fields are cleared before stop, so a second stop call finds nothing and resolves null.
    module.recorder = null;
    module.recordFile = null;
    if (recorder != null && recordFile != null) {
      // Wall-clock time since start; a stop 3200 ms after start gives 3200.
      long durationMs = System.currentTimeMillis() - module.recordStart;
      try {
        // stop() can throw, for example when nothing was captured. The file is then unusable and
        // is deleted below, and release always runs.
        recorder.stop();
      } catch (Exception e) {
        cancel = true;
      } finally {
        recorder.release();
      }
      // A recording is kept only if it was not cancelled (a failed stop counts as cancelled),
      // lasted at least 700 ms, and left a non-empty file. For example, a 500 ms tap is deleted
      // and resolves null.
      if (!cancel && durationMs >= 700L && recordFile.exists() && recordFile.length() != 0L) {
        WritableMap map = Arguments.createMap();
        map.putString("path", recordFile.getAbsolutePath());
        map.putDouble("durationMs", durationMs);
        WritableArray waveform = Arguments.createArray();
        // The waveform holds the averaged levels, at most 100 entries.
        Iterator<Integer> iterator = module.compress(module.levels, 100).iterator();
        while (iterator.hasNext()) {
          waveform.pushInt(iterator.next().intValue());
        }
        map.putArray("waveform", waveform);
        promise.resolve(map);
        return;
      }
      recordFile.delete();
      promise.resolve(null);
      return;
    }
    // With no recording running the promise resolves null.
    promise.resolve(null);
  }

  // Averages the samples into at most maxPoints buckets.
  private final List<Integer> compress(List<Integer> list, int maxPoints) {
    // A list at or below maxPoints is returned as is, not copied. For 250 samples and 100 points,
    // bucket 0 covers indexes 0 to 1 and bucket 1 covers 2 to 4, so buckets alternate between 2
    // and 3 samples; because to is at least from + 1, no bucket is empty.
    if (list.size() <= maxPoints) return list;
    ArrayList<Integer> out = new ArrayList<Integer>(maxPoints);
    for (int i = 0; i < maxPoints; i++) {
      int from = (list.size() * i) / maxPoints;
      int to = Math.max(from + 1, (list.size() * (i + 1)) / maxPoints);
      double sum = 0;
      int count = 0;
      for (Integer v : list.subList(from, to)) { sum += v; count++; }
      out.add(count == 0 ? 0 : (int) (sum / count));
    }
    return out;
  }

  @ReactMethod
  public final void play(String id, String path, double positionMs, Promise promise) {
    this.main.post(() -> {
      MediaPlayer created = null;
      try {
        // Same id with a loaded player: seek to positionMs and resume without reloading; this path
        // resolves null rather than the duration.
        if (Intrinsics.areEqual(this.playingId, id) && this.player != null) {
          MediaPlayer existing = this.player;
          existing.seekTo((int) positionMs);
          this.player.start();
          applyRate(this.player);
          this.main.post(progressTick);
          promise.resolve(null);
          return;
        }
        // Otherwise the current clip is torn down, emitting AudioPlayerStopped for its id, before
        // a fresh player is built.
        this.stopPlaybackInternal();
        final MediaPlayer newPlayer = new MediaPlayer();
        created = newPlayer;
        AudioAttributes attrs = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build();
        newPlayer.setAudioAttributes(attrs);
        newPlayer.setDataSource(path);
        // On completion a final progress event reports position equal to duration with finished
        // true, then the player is released.
        newPlayer.setOnCompletionListener(completedPlayer -> {
          int duration = newPlayer.getDuration();
          emitProgress(duration, duration, true);
          stopPlaybackInternal();
        });
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        newPlayer.setOnErrorListener((failedPlayer, what, extra) -> {
          WritableMap map = Arguments.createMap();
          map.putString("id", id);
          emit(EVENT_ERROR, map);
          stopPlaybackInternal();
          return true;
        });
        // prepare blocks until the file is ready; the seek happens only for a positive position.
        newPlayer.prepare();
        if (positionMs > 0) newPlayer.seekTo((int) positionMs);
        newPlayer.start();
        applyRate(newPlayer);
        // The new player becomes current only after it has started, and the promise resolves with
        // its duration in milliseconds.
        this.player = newPlayer;
        this.playingId = id;
        this.main.post(this.progressTick);
        promise.resolve(Double.valueOf(newPlayer.getDuration()));
      } catch (Exception e) {
        // A player that never became the current one is released here.
        if (created != null && created != this.player) created.release();
        promise.reject("E_PLAY", "Не удалось воспроизвести", e);
      }
      return;
    });
  }

  @ReactMethod
  public final void pause(Promise promise) {
    this.main.post(new ActionTask(this, promise, 1));
  }

  private static final void pauseOnMain(AudioModule module, Promise promise) {
    // The player stays loaded after pausing, so a later play with the same id resumes it; a final
    // progress event with finished false reports where it stopped.
    MediaPlayer player = module.player;
    if (player != null) {
      if (player.isPlaying()) {
        player.pause();
      }
      module.emitProgress(player.getCurrentPosition(), player.getDuration(), false);
    }
    promise.resolve(null);
  }

  @ReactMethod
  public final void seek(double positionMs, Promise promise) {
    this.main.post(new SeekTask(this, positionMs, promise, 0));
  }

  private static final void seekOnMain(AudioModule module, double positionMs, Promise promise) {
    // Without a player the call still resolves; the position is truncated to whole milliseconds.
    MediaPlayer player = module.player;
    if (player != null) {
      player.seekTo((int) positionMs);
    }
    promise.resolve(null);
  }

  @ReactMethod
  public final void setRate(double value) {
    this.main.post(new SetRateTask(this, value, 0));
  }

  private static final void setRateOnMain(AudioModule module, double value) {
    // The rate is stored even with no player and applies at the next play; 4.0 is stored as 3.0
    // and 0.2 as 0.5.
    module.rate = MathUtils.clamp((float) value, 0.5f, 3.0f);
    MediaPlayer player = module.player;
    if (player != null && player.isPlaying()) {
      module.applyRate(player);
    }
  }

  @ReactMethod
  public final void stop(Promise promise) {
    this.main.post(new ActionTask(this, promise, 2));
  }

  private static final void stopOnMain(AudioModule module, Promise promise) {
    module.stopPlaybackInternal();
    promise.resolve(null);
  }

  private final void stopPlaybackInternal() {
    // Progress ticks are removed first so none fire for a released player.
    main.removeCallbacks(progressTick);
    String stoppedId = this.playingId;
    MediaPlayer player = this.player;
    if (player != null) {
      try {
        // stop can throw in some player states; the exception is ignored because release follows.
        player.stop();
      } catch (Exception e) {
        // ignored; the player is released right after
      }
      player.release();
    }
    this.player = null;
    this.playingId = null;
    // The stopped event is sent only if a clip was loaded, so a second call emits nothing.
    if (stoppedId != null) {
      WritableMap map = Arguments.createMap();
      map.putString("id", stoppedId);
      emit("AudioPlayerStopped", map);
    }
  }

  private final void applyRate(MediaPlayer p) {
    // At normal speed a player that is not playing is left alone.
    if (rate == 1f && !p.isPlaying()) return;
    try {
      // A failure to change speed is logged under the tag Audio and playback continues at its
      // current speed.
      p.setPlaybackParams(p.getPlaybackParams().setSpeed(rate));
    } catch (Exception e) {
      Log.w("Audio", "setSpeed " + rate, e);
    }
  }
}
