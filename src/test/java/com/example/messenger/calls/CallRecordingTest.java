/*
 * Tests the CallRecorder singleton through the CallRecorder module. It covers AAC m4a recording, a
 * WAV fallback when no AAC encoder configures, side-by-side video in an mp4, refusing to start or
 * stopping on low free space, failure events, and encoder listing, probing and a preview frame.
 * Microphone PCM is pushed through the recorder's audio device module, free space is set with
 * ShadowStatFs, and encoders are added to the shadow codec lists. Finished recordings are
 * published to the media store, and stop resolves with their URI, name, size, duration and folder.
 * The recorder's state is static, so each test stops it afterwards.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.oney.WebRTCModule.WebRTCModule;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.InputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import unnamed.CallRecorder;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
  private static final String AAC = "audio/mp4a-latm";

  @After
  public void tearDown() {
    // Stopping the shared instance keeps a recording from one test from running into the next.
    CallRecorder.INSTANCE.stop(RuntimeEnvironment.getApplication());
  }

  private static File recordings() {
    File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "recordings");
    dir.mkdirs();
    return dir;
  }

  private static void freeSpace(long bytes) {
    // Space is given in 4096-byte blocks; for example, 150 MiB becomes 38400 total, free and
    // available blocks.
    ShadowStatFs.registerStats(recordings(), (int) (bytes / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
  }

  /** 10 ms chunks of a 48 kHz mono tone through the app's audio device module. */
  private static void mic(int chunks, int amplitude) throws InterruptedException {
    // 480 16-bit samples take 960 bytes, which is 10 ms at 48 kHz mono.
    byte[] pcm = new byte[960];
    ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
    // The sine peaks just under amplitude, which the WAV test reads back as its peak sample.
    for (int i = 0; i < 480; i++) b.putShort((short) (amplitude * Math.sin(i / 4.0)));
    for (int k = 0; k < chunks; k++) {
      // Each chunk is delivered as one channel at 48000 Hz.
      CallRecorder.audioDeviceModule.deliverRecordedSamples(new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, pcm));
      // Sleeping 10 ms per chunk keeps the samples close to real time, so the sample count and the
      // clock duration agree.
      Thread.sleep(10);
    }
  }

  private static ReadableMap waitEvent(AppHost h, String name) throws InterruptedException {
    // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so that posted
    // work can emit the event.
    for (int i = 0; i < 200 && h.lastEvent(name) == null; i++) {
      Thread.sleep(25);
      AppHost.idle();
    }
    return (ReadableMap) h.lastEvent(name);
  }

  private static JavaOnlyMap sides() {
    // The peer is given one parseable colour and one unparseable one, plus a 720 resolution.
    return JavaOnlyMap.of("peer", JavaOnlyMap.of("name", "Ann Lee", "colors", JavaOnlyArray.of("#112233", "bad")),
        "me", JavaOnlyMap.of("name", "Me"), "resolution", 720.0);
  }

  /** Every AAC encoder fails to configure, so the recorder falls back to WAV. */
  private static void noAac() {
    ShadowMediaCodec.addEncoder(AAC, new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
      @Override public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
      // Only configuring fails; once configured, the codec would just copy input to output.
      @Override public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
        // This message comes back from start as the reason "IllegalStateException: no aac".
        throw new IllegalStateException("no aac");
      }
    }));
  }

  private static void addAvcEncoder() {
    MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
    level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
    level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc").setIsEncoder(true)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true)
            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, 21}).build())
        .build());
    // 1280 × 720 × 3 / 2 is 1382400 bytes, one 720p 4:2:0 frame, used as the codec's buffer size.
    int frame = 1280 * 720 * 3 / 2;
    ShadowMediaCodec.addEncoder("test.avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
  }

  @Test
  public void recordsTheCallAndPublishesIt() throws Exception {
    AppHost h = AppHost.start();
    // 8L << 30 is 8 GiB, enough to start and keep recording.
    freeSpace(8L << 30);
    ReadableMap started = (ReadableMap) AppHost.await(h.call("CallRecorder", "start", sides()), 20000);
    assertFalse(started.getBoolean("wav"));
    assertFalse(started.getBoolean("video"));
    assertTrue(started.getString("path").endsWith(".m4a"));
    mic(40, 8000);
    // Forty chunks at amplitude 8000 drive micLevel above 0.5, and once muted, three chunks bring
    // it to exactly 0.
    assertTrue(CallRecorder.micLevel > 0.5f);
    h.invoke("CallRecorder", "setMuted", true);
    mic(3, 8000);
    assertEquals(0f, CallRecorder.micLevel, 0f);

    ReadableMap done = (ReadableMap) AppHost.await(h.call("CallRecorder", "stop"), 20000);
    assertTrue(done.getString("uri").startsWith("content://media/"));
    assertTrue(done.getString("name").endsWith(".m4a"));
    assertTrue(done.getDouble("bytes") > 0);
    // 43 chunks with a 10 ms sleep each take at least 430 ms, which clears the 400 ms bound.
    assertTrue(done.getDouble("durationMs") >= 400);
    assertFalse(done.getBoolean("video"));
    // Audio-only recordings are published under a Music/ folder, and the working file is removed
    // afterwards.
    assertTrue(done.getString("folder").startsWith("Music/"));
    assertFalse(new File(started.getString("path")).exists());
    // A second stop finds nothing running.
    assertNull((ReadableMap) AppHost.await(h.call("CallRecorder", "stop"), 20000));
  }

  /** Without AAC the call goes to a WAV whose header matches its samples and the clock. */
  @Test
  public void wavFallbackHasAConsistentHeader() throws Exception {
    AppHost h = AppHost.start();
    freeSpace(8L << 30);
    noAac();
    ReadableMap started = (ReadableMap) AppHost.await(h.call("CallRecorder", "start", sides()), 20000);
    assertTrue(started.getBoolean("wav"));
    assertEquals("IllegalStateException: no aac", started.getString("reason"));
    mic(50, 12000);
    ReadableMap done = (ReadableMap) AppHost.await(h.call("CallRecorder", "stop"), 20000);
    assertTrue(done.getString("name").endsWith(".wav"));
    byte[] bytes;
    try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
        .openInputStream(Uri.parse(done.getString("uri")))) {
      bytes = in.readAllBytes();
    }
    ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    int len = b.capacity();
    assertEquals(len, (long) done.getDouble("bytes"));
    assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
    // The RIFF size field is the file length minus the 8 bytes of the RIFF tag and the field
    // itself.
    assertEquals(len - 8, b.getInt(4));
    assertEquals("WAVEfmt ", new String(b.array(), 8, 8, "US-ASCII"));
    assertEquals(16, b.getInt(16));
    assertEquals(1, b.getShort(20));
    assertEquals(1, b.getShort(22));
    assertEquals(48000, b.getInt(24));
    // The byte rate is 48000 × 2 bytes = 96000, with a block align of 2 and 16 bits per sample.
    assertEquals(96000, b.getInt(28));
    assertEquals(2, b.getShort(32));
    assertEquals(16, b.getShort(34));
    assertEquals("data", new String(b.array(), 36, 4, "US-ASCII"));
    int data = b.getInt(40);
    // The data size is the file length minus the 44-byte header.
    assertEquals(len - 44, data);
    // The samples follow the clock, at most ~300 ms behind it.
    long ms = (long) done.getDouble("durationMs");
    // At 96 bytes per ms, data / 96 is the audio length in ms; it may not exceed the clock
    // duration or lag it by more than 400 ms.
    assertTrue(data / 96 <= ms && data / 96 >= ms - 400);
    int peak = 0;
    for (int i = 44; i + 1 < len; i += 2) peak = Math.max(peak, Math.abs(b.getShort(i)));
    // A peak above 11000 from a 12000 tone shows the samples were not scaled down, and at most
    // 12000 shows they were not amplified.
    assertTrue(peak > 11000 && peak <= 12000);
  }

  @Test
  public void refusesToStartWhenSpaceIsShort() throws Exception {
    AppHost h = AppHost.start();
    // 150 MiB is too little to start, so start rejects with record_failed and, after idling, shows
    // a toast.
    freeSpace(150L << 20);
    PromiseImpl p = h.call("CallRecorder", "start", sides());
    assertTrue(p.await(10000));
    assertTrue(p.isRejected());
    assertEquals("record_failed", p.getCode());
    AppHost.idle();
    assertEquals("Мало места на телефоне", ShadowToast.getTextOfLatestToast());
    assertFalse(CallRecorder.recording);
    // A refused start leaves no file in the recordings folder.
    assertEquals(0, recordings().list().length);
  }

  @Test
  public void failureWhileRecordingReachesJs() throws Exception {
    AppHost h = AppHost.start();
    freeSpace(8L << 30);
    noAac();
    AppHost.await(h.call("CallRecorder", "start", sides()), 20000);
    // Closing the WAV writer's file makes its next write fail, which stops the recording from
    // inside.
    CallRecorder.wavWriter.file.close();
    ReadableMap e = waitEvent(h, "CallRecorderStopped");
    assertNotNull(e);
    assertEquals("failed", e.getString("reason"));
    assertTrue(e.getString("message").startsWith("IOException"));
    // Nothing could be saved, so the two fields are all there is.
    assertEquals(2, ((JavaOnlyMap) e).toHashMap().size());
    assertFalse(CallRecorder.recording);
  }

  @Test
  public void lowSpaceStopsAndSavesTheRecording() throws Exception {
    AppHost h = AppHost.start();
    freeSpace(8L << 30);
    AppHost.await(h.call("CallRecorder", "start", sides()), 20000);
    mic(40, 8000);
    // Dropping to 100 MiB while recording and idling a second lets the space check run; it stops
    // with reason space and still publishes the file.
    freeSpace(100L << 20);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ReadableMap e = waitEvent(h, "CallRecorderStopped");
    assertEquals("space", e.getString("reason"));
    assertTrue(e.getString("uri").startsWith("content://media/"));
    assertFalse(CallRecorder.recording);
  }

  @Test
  public void recordsBothVideosSideBySide() throws Exception {
    AppHost h = AppHost.start();
    freeSpace(8L << 30);
    addAvcEncoder();
    WebRTCModule webrtc = h.host.getModule(WebRTCModule.class);
    VideoTrack peer = new VideoTrack("peer-v");
    VideoTrack me = new VideoTrack("me-v");
    VideoTrack me2 = new VideoTrack("me-v2");
    webrtc.addTrack(3, peer);
    webrtc.addTrack(-1, me);
    // Two local tracks are registered so that setLocalTrack can switch from the first to the
    // second.
    webrtc.addTrack(-1, me2);
    JavaOnlyMap map = sides();
    map.putBoolean("video", true);
    map.putDouble("pcId", 3);
    map.putString("videoTrackId", "peer-v");
    map.putString("localTrackId", "me-v");
    ReadableMap started = (ReadableMap) AppHost.await(h.call("CallRecorder", "start", map), 20000);
    assertTrue(started.getBoolean("video"));
    assertTrue(started.getString("path").endsWith(".mp4"));
    for (int i = 0; i < 1000 && CallRecorder.videoFramesEncoded < 4; i++) {
      // Frames alternate between rotation 90 and 0 with timestamps 1 ms apart, until four have
      // been encoded or 1000 tries have passed.
      VideoFrame f = new VideoFrame(JavaI420Buffer.allocate(640, 480), i % 2 == 0 ? 90 : 0, i * 1_000_000L);
      peer.deliverFrame(f);
      f.release();
      Thread.sleep(30);
    }
    h.invoke("CallRecorder", "setLocalTrack", "me-v2");
    VideoFrame f = new VideoFrame(JavaI420Buffer.allocate(320, 240), 0, 5L);
    me2.deliverFrame(f);
    // A frame from the newly chosen local track reaching source B shows that the switch took
    // effect.
    assertNotNull(CallRecorder.videoSourceB.acquireFrame());

    ReadableMap done = (ReadableMap) AppHost.await(h.call("CallRecorder", "stop"), 20000);
    assertTrue(done.getBoolean("video"));
    assertTrue(done.getString("uri").contains("/video/"));
    assertTrue(done.getInt("videoFramesIn") >= 4);
    assertTrue(done.getInt("videoFrames") >= 1);
    assertFalse(done.hasKey("videoError"));
  }

  @Test
  public void listsAndProbesEncodersAndDrawsADebugFrame() throws Exception {
    AppHost h = AppHost.start();
    addAvcEncoder();
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac").setIsEncoder(true)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createAudioFormat(AAC, 48000, 1)).setIsEncoder(true).build())
        .build());

    ReadableArray list = (ReadableArray) h.call("CallRecorder", "listVideoEncoders").getValue();
    // Only the video encoder is listed; the AAC encoder is left out.
    assertEquals(1, list.size());
    ReadableMap avc = list.getMap(0);
    assertEquals("test.avc", avc.getString("name"));
    assertEquals("video/avc", avc.getString("mime"));
    assertEquals("NV12, YUV420Flexible", avc.getString("colors"));
    assertTrue(avc.getInt("maxWidth") >= 1280);

    PromiseImpl probe = h.call("CallRecorder", "probeEncoders");
    assertTrue(probe.await(10000));
    ReadableArray lines = (ReadableArray) probe.getValue();
    // Probing covers both encoders, in order, and marks each one that works with a check mark.
    assertEquals(2, lines.size());
    assertEquals("✓ test.avc (video/avc)", lines.getString(0));
    assertEquals("✓ test.aac (audio/mp4a-latm)", lines.getString(1));

    PromiseImpl frame = h.call("CallRecorder", "debugFrame", sides(), 0.7, true);
    assertTrue(frame.await(20000));
    // The preview is written as record-preview.jpg in the cache folder.
    assertTrue(((String) frame.getValue()).endsWith("cache/record-preview.jpg"));
    assertTrue(new File((String) frame.getValue()).exists());
    // A peer with no fields, and no me or resolution, makes debugFrame reject with debug_failed.
    PromiseImpl bad = h.call("CallRecorder", "debugFrame", JavaOnlyMap.of("peer", JavaOnlyMap.of()), 0.0, false);
    assertTrue(bad.await(10000));
    assertEquals("debug_failed", bad.getCode());
  }
}
