/*
 * Drives the Audio native module through the test AppHost, with Robolectric's shadow recorder,
 * shadow player and main looper in place of real media and time. The record helper starts a
 * recording and advances the looper so that level samples are taken. For long recordings it also
 * sleeps, because the duration is measured on the wall clock. The tests cover several cases: a
 * second start replacing the first recording; short, cancelled or empty recordings being deleted
 * and resolving null; playback with progress, pause, seek, resume by the same id, finish and stop
 * events; load and runtime errors; and clamping of the playback rate.
 */
package com.example.messenger.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
  private AppHost host;
  private AudioModule audio;

  @Before
  public void setUp() {
    host = AppHost.start();
    // The module object is fetched directly so that its recorder and player fields can be
    // inspected alongside calls made through the host.
    audio = (AudioModule) host.host.getModule("Audio");
  }

  /**
   * Starts a recording and lets it run for ms: level ticks on the looper's clock, the duration on
   * the wall clock (slept only for the long ones). Optionally writes bytes.
   */
  private File record(long ms, boolean writeBytes) throws Exception {
    assertFalse(host.call("Audio", "startRecording").isRejected());
    // The module chooses the output path, so the path is read back from the shadow recorder; the
    // empty-file case skips writing the 64 bytes.
    File file = new File(shadowOf(audio.recorder).getOutputPath());
    if (writeBytes) {
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(new byte[64]);
      }
    }
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    // Only recordings of 700 ms or more sleep, so the 699 ms case ends with well under 700 ms of
    // wall time and counts as too short.
    if (ms >= 700) Thread.sleep(ms);
    return file;
  }

  @Test
  public void recordingKeepsALongEnoughNonEmptyFile() throws Exception {
    // A second start drops the running recording: its recorder, its file and its level sampling.
    File dropped = record(700, true);
    // The first recorder is kept so that its state can be checked after the next start has
    // released it.
    MediaRecorder first = audio.recorder;
    File file = record(1000, true);
    assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
    assertFalse(dropped.exists());
    assertEquals("voice", file.getParentFile().getName());
    PromiseImpl stop = host.call("Audio", "stopRecording", false);
    // A kept recording resolves with its path, its durationMs and its waveform array.
    ReadableMap result = (ReadableMap) stop.getValue();
    assertEquals(file.getAbsolutePath(), result.getString("path"));
    // durationMs is wall-clock time, which the 1000 ms sleep in record guarantees.
    assertTrue(result.getDouble("durationMs") >= 1000);
    // One level sample every 100 ms.
    assertEquals(10, result.getArray("waveform").size());
    // The 10 samples cover only the second recording's 1000 ms of looper time, which shows the
    // dropped recording's sampling stopped.
    assertTrue(file.exists());
    // A second stop finds nothing to stop.
    assertNull(host.call("Audio", "stopRecording", false).getValue());
  }

  @Test
  public void shortCancelledOrEmptyRecordingsAreDeleted() throws Exception {
    File shortOne = record(699, true);
    assertNull(host.call("Audio", "stopRecording", false).getValue());
    assertFalse(shortOne.exists());

    File cancelled = record(800, true);
    assertNull(host.call("Audio", "stopRecording", true).getValue());
    assertFalse(cancelled.exists());

    File empty = record(800, false);
    assertNull(host.call("Audio", "stopRecording", false).getValue());
    assertFalse(empty.exists());
  }

  private static String voice(String name, int durationMs) {
    String path = "/voice/" + name + ".m4a";
    // The path is registered with the shadow player, so that preparing it reports the given
    // duration; play receives the returned path.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    return path;
  }

  @Test
  public void playPauseSeekStopAndEvents() throws Exception {
    String path = voice("a", 5000);
    // play resolves with the track's duration of 5000 ms and starts from the 1000 ms offset passed
    // as the last argument.
    assertEquals(5000.0, host.call("Audio", "play", "m1", path, 1000.0).getValue());
    MediaPlayer player = audio.player;
    assertEquals(1000, player.getCurrentPosition());
    // Advancing the looper 500 ms lets the module's progress updates run and emit
    // AudioPlayerProgress.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    ReadableMap progress = (ReadableMap) host.lastEvent("AudioPlayerProgress");
    assertEquals("m1", progress.getString("id"));
    assertFalse(progress.getBoolean("finished"));

    host.call("Audio", "pause");
    assertFalse(player.isPlaying());
    host.call("Audio", "seek", 3000.0);
    assertEquals(3000, player.getCurrentPosition());
    // The same id resumes the same player and resolves null.
    assertNull(host.call("Audio", "play", "m1", path, 4000.0).getValue());
    assertTrue(player.isPlaying());
    // Resuming at 4000 ms, 1500 ms of looper time passes the 5000 ms end, so a finished progress
    // event and a stopped event follow and the player field is cleared.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertTrue(((ReadableMap) host.lastEvent("AudioPlayerProgress")).getBoolean("finished"));
    assertEquals("m1", ((ReadableMap) host.lastEvent("AudioPlayerStopped")).getString("id"));
    assertNull(audio.player);

    host.call("Audio", "play", "m2", voice("b", 5000), 0.0);
    // Stopping a playing track also emits AudioPlayerStopped with that track's id.
    host.call("Audio", "stop");
    assertEquals("m2", ((ReadableMap) host.lastEvent("AudioPlayerStopped")).getString("id"));
  }

  @Test
  public void errorsRejectOrEmitAndRateIsClamped() throws Exception {
    // Preparing this path throws, so play rejects with E_PLAY instead of emitting an event.
    ShadowMediaPlayer.addException(DataSource.toDataSource("/voice/bad.m4a"), new java.io.IOException("bad"));
    assertEquals("E_PLAY", host.call("Audio", "play", "x", "/voice/bad.m4a", 0.0).getCode());

    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
    // This error arrives 500 ms into playback, after play has resolved, so it is reported as an
    // AudioPlayerError event and the player is dropped.
    info.scheduleErrorAtOffset(500, 1, 0);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voice/broken.m4a"), info);
    host.call("Audio", "play", "e1", "/voice/broken.m4a", 0.0);
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    assertEquals("e1", ((ReadableMap) host.lastEvent("AudioPlayerError")).getString("id"));
    assertNull(audio.player);

    // rate is private and is read by reflection; setRate clamps 4 down to 3 and 0.1 up to 0.5, and
    // leaves 1.5 unchanged.
    Field rate = AudioModule.class.getDeclaredField("rate");
    rate.setAccessible(true);
    host.invoke("Audio", "setRate", 4.0);
    assertEquals(3.0f, rate.getFloat(audio), 0);
    host.invoke("Audio", "setRate", 0.1);
    assertEquals(0.5f, rate.getFloat(audio), 0);
    host.invoke("Audio", "setRate", 1.5);
    assertEquals(1.5f, rate.getFloat(audio), 0);
  }
}
