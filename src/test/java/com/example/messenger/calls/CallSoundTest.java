/*
 * Drives the CallSound and Calls bridge modules through AppHost under Robolectric and checks what
 * they do to audio: the AudioManager mode, the route reported to JS, tones counted by
 * ShadowToneGenerator, MediaPlayer instances and vibration. Each test starts a fresh host and
 * clears the static call state, so flags such as RingtonePlayer.callActive do not carry from one
 * test to the next. Timed behaviour, such as repeating ringback, delayed leaving of call mode and
 * the waiting vibration, is advanced with ShadowLooper.idleMainLooper instead of real sleeps.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

import unnamed.RingtonePlayer;

@RunWith(RobolectricTestRunner.class)
public class CallSoundTest {
  private AppHost host;
  private AudioManager audio;
  /**
   * Every MediaPlayer created during a test, in creation order, filled by the create listener set
   * in setUp; its size shows whether a ringtone start made a new player.
   */
  private final List<MediaPlayer> players = new ArrayList<>();

  @Before
  public void setUp() {
    host = AppHost.start();
    CallTestSupport.reset();
    audio = host.app.getSystemService(AudioManager.class);
    // Every media source reports a length of 800 ms, so players can prepare without real files.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
  }

  /**
   * The kind of output ("speaker" or "earpiece" in these tests) carried by the most recent
   * CallAudioRoute event sent to JS.
   */
  private String route() {
    return ((ReadableMap) host.lastEvent("CallAudioRoute")).getString("kind");
  }

  @Test
  public void callAudioSwitchesSpeakerAndEarpieceAndTellsJs() {
    ShadowAudioManager shadow = shadowOf(audio);
    // Both built-in outputs are listed as communication devices so that there is something to
    // switch between.
    shadow.addAvailableCommunicationDevice(
        AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(), false);
    shadow.addAvailableCommunicationDevice(
        AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(), false);
    // The true argument starts the call on the speaker, as the route check below shows.
    host.invoke("CallSound", "startCallAudio", true);
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    assertTrue(RingtonePlayer.callActive);
    assertEquals("speaker", route());
    host.invoke("CallSound", "setSpeaker", false);
    assertEquals("earpiece", route());
    assertEquals("earpiece", host.call("CallSound", "currentOutput").getValue());
    // Stopping returns the mode to normal and clears the shared flag that the ringer reads.
    host.invoke("CallSound", "stopCallAudio");
    assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    assertFalse(RingtonePlayer.callActive);
  }

  @Test
  public void stopWaitsForTheEndToneBeforeLeavingCallMode() {
    host.invoke("CallSound", "startCallAudio", false);
    host.invoke("CallSound", "playEnd");
    // The stop arrives while the end tone is still sounding, so call mode has to stay until the
    // tone is done.
    host.invoke("CallSound", "stopCallAudio");
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    // One second of main-looper time lets the deferred leave run.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
  }

  @Test
  public void ringbackAndRingtonesPlayUntilStopped() {
    int before = ShadowToneGenerator.getPlayedTones().size();
    // Over 5 s the ringback has sounded twice, so it repeats instead of playing once.
    host.invoke("CallSound", "startRingback", "standard");
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    assertEquals(before + 2, ShadowToneGenerator.getPlayedTones().size());

    // Starting the ringtone ends the ringback: ten more seconds add no tone, and the first
    // recorded player is playing.
    host.invoke("CallSound", "startRingtone");
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    assertEquals(before + 2, ShadowToneGenerator.getPlayedTones().size());
    assertTrue(players.get(0).isPlaying());
    // A preview sounds one tone at once, with no idling of the looper.
    host.invoke("CallSound", "previewRingback", "standard");
    assertEquals(before + 3, ShadowToneGenerator.getPlayedTones().size());
    host.invoke("CallSound", "stop");
    Vibrator vibrator = host.app.getSystemService(Vibrator.class);
    assertFalse(shadowOf(vibrator).isVibrating());

    // With the call muted, the ringtone creates no new player (the count stays 1) and vibrates
    // instead.
    host.invoke("Calls", "setMuted", true);
    host.invoke("CallSound", "startRingtone");
    assertEquals(1, players.size());
    assertTrue(shadowOf(vibrator).isVibrating());
    // With 2.5 the waiting vibration is still on after 1.6 s and has been cancelled by 2.0 s of
    // looper time.
    host.invoke("CallSound", "startWaiting", 2.5);
    ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
    assertTrue(shadowOf(vibrator).isVibrating());
    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    assertTrue(shadowOf(vibrator).isCancelled());
    // Unmuted so that only the quiet mode, not the mute, can silence the next ringtone.
    host.invoke("Calls", "setMuted", false);

    // The first quiet mode is inactive and the second is active with calls not allowed; that
    // active one alone gives no player and no vibration.
    host.invoke("Notify", "setQuietModes", "[{\"active\":false},{\"active\":true,\"calls\":false}]");
    host.invoke("CallSound", "startRingtone");
    assertEquals(1, players.size());
    assertFalse(shadowOf(vibrator).isVibrating());
  }
}
