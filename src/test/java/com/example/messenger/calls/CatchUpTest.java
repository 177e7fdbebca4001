/*
 * Exercises CatchUpEngine, a static hold-and-replay buffer for 16 kHz call audio, through the
 * CatchUp bridge module and its static fields. Frames travel as Base64 of a little-endian buffer:
 * a 4-byte sequence number, a 2-byte frame count, then 640 bytes (320 samples) per frame, the same
 * layout for feed input and micFrames output. The engine switches between PASS and HOLD and emits
 * a CatchUpState event with an active flag on each change. Its queues are guarded by
 * CatchUpEngine.lock, which queued() also takes. Flush finishes asynchronously, so one test polls
 * the events with short sleeps.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.audio.JavaAudioDeviceModule;

import unnamed.CallRecorder;
import unnamed.CatchUpEngine;
import unnamed.CatchUpMode;

@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {
  @After
  public void tearDown() {
    // The engine is static and outlives each AppHost, so it is cancelled and disabled after every
    // test.
    CatchUpEngine.cancel();
    CatchUpEngine.enabled = false;
  }

  /** n frames of 320 samples in the module's ring format; odd frames are silent. */
  private static String frames(int n, int declared) {
    // A 6-byte header plus 640 bytes per frame, for example 6 + 40 * 640 = 25606 bytes for 40
    // frames.
    ByteBuffer b = ByteBuffer.allocate(6 + n * 640).order(ByteOrder.LITTLE_ENDIAN);
    // Sequence 0, then the declared count, which may differ from n so the reader's cap can be
    // tested.
    b.putInt(0).putShort((short) declared);
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 320; j++) b.putShort((short) (i % 2 == 0 ? 6000 * Math.sin(j / 3.0) : 0));
    }
    return Base64.encodeToString(b.array(), Base64.NO_WRAP);
  }

  private static List<Boolean> states(AppHost h) {
    List<Boolean> out = new ArrayList<>();
    // Copied first because events may be appended from another thread while a flush is still
    // running.
    for (Map.Entry<String, Object> e : new ArrayList<>(h.events)) {
      if (e.getKey().equals("CatchUpState")) out.add(((ReadableMap) e.getValue()).getBoolean("active"));
    }
    return out;
  }

  private static int queued() {
    synchronized (CatchUpEngine.lock) {
      return CatchUpEngine.incoming.size() + CatchUpEngine.buffered.size();
    }
  }

  @Test
  public void holdThenFlushCatchesUpAndReturnsToPass() throws Exception {
    AppHost h = AppHost.start();
    assertEquals(Boolean.TRUE, h.call("CatchUp", "start").getValue());
    h.invoke("CatchUp", "hold", 5000.0);
    assertEquals(CatchUpMode.HOLD, CatchUpEngine.state);
    h.invoke("CatchUp", "feed", frames(40, 40));
    assertEquals(40, queued());
    h.invoke("CatchUp", "flush");
    // Waits up to 200 × 20 ms = 4 s for the two state events that the flush produces.
    for (int i = 0; i < 200 && states(h).size() < 2; i++) Thread.sleep(20);
    // One event goes active at the hold and one goes inactive once the queue has drained.
    assertEquals(List.of(true, false), states(h));
    assertEquals(CatchUpMode.PASS, CatchUpEngine.state);
    assertEquals(0, queued());
  }

  @Test
  public void stateMachineAndQueueRules() {
    AppHost h = AppHost.start();
    // Outside HOLD, fed frames are not queued and a flush does nothing harmful.
    h.invoke("CatchUp", "feed", frames(3, 3));
    h.invoke("CatchUp", "flush");
    assertEquals(0, queued());
    assertEquals(CatchUpMode.PASS, CatchUpEngine.state);

    h.invoke("CatchUp", "hold", 0.0);
    // A second hold while already holding emits no extra event, as the event count at the end
    // shows.
    h.invoke("CatchUp", "hold", 0.0);
    // The count caps the frames read, and so does a truncated last frame.
    h.invoke("CatchUp", "feed", frames(5, 2));
    // 5 frames are sent but the header says 2, so only 2 are read.
    assertEquals(2, queued());
    String cut = frames(3, 3);
    byte[] raw = Base64.decode(cut, Base64.NO_WRAP);
    // Cutting 2 bytes leaves the third frame short, so 2 of its 3 frames are added: 2 + 2 = 4.
    h.invoke("CatchUp", "feed", Base64.encodeToString(java.util.Arrays.copyOf(raw, raw.length - 2), Base64.NO_WRAP));
    assertEquals(4, queued());
    h.invoke("CatchUp", "feed", "not base64!");
    // After the malformed string, 4 + 800 frames are offered and the queue stops at its cap of
    // 750.
    for (int i = 0; i < 4; i++) h.invoke("CatchUp", "feed", frames(200, 200));
    assertEquals(750, queued());

    // Cancel drops both queues, returns to PASS and emits one inactive event.
    h.invoke("CatchUp", "cancel");
    assertEquals(CatchUpMode.PASS, CatchUpEngine.state);
    assertEquals(0, queued());
    assertEquals(List.of(true, false), states(h));
    // Cancelling while already in PASS emits no further event.
    h.invoke("CatchUp", "cancel");
    assertEquals(2, states(h).size());
  }

  @Test
  public void micRingKeepsTheLast1000FramesAcrossTheWrap() throws Exception {
    AppHost h = AppHost.start();
    h.call("CatchUp", "start");
    // Each 10 ms chunk at 48 kHz is half a 16 kHz frame; its samples hold the chunk's number.
    // The last chunk leaves a half frame pending in the slot of the oldest frame.
    ByteBuffer b = ByteBuffer.allocate(960).order(ByteOrder.LITTLE_ENDIAN);
    // 2201 chunks of 480 samples make 1100 full 320-sample frames at 16 kHz, with one half frame
    // left over.
    for (int k = 0; k < 2201; k++) {
      b.clear();
      while (b.hasRemaining()) b.putShort((short) k);
      // One channel at 48 kHz; the clone gives each delivery its own array because b is reused.
      CallRecorder.audioDeviceModule.deliverRecordedSamples(
          new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, b.array().clone()));
    }
    // The sequence counts completed frames: 2200 chunks / 2 = 1100.
    assertEquals(1100.0, h.call("CatchUp", "micSeq").getValue());

    // Asking for 0..5000 returns only what the ring still holds, frames 100 to 1099.
    PromiseImpl all = h.call("CatchUp", "micFrames", 0.0, 5000.0);
    ByteBuffer r = ByteBuffer.wrap(Base64.decode((String) all.getValue(), Base64.NO_WRAP)).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(6 + 1000 * 640, r.capacity());
    // The first sequence is 100 = 1100 - 1000, then the count is 1000.
    assertEquals(100, r.getInt());
    assertEquals(1000, r.getShort());
    // Frame 100 was built from chunks 200 and 201, so its first sample is 200 and its last (byte
    // 638) is 201; frame 1099 ends with chunk 2199.
    assertEquals(200, r.getShort(6));
    assertEquals(201, r.getShort(6 + 638));
    assertEquals(2199, r.getShort(6 + 999 * 640 + 638));

    // Equal bounds select one frame: sequence 1050, count 1, first sample 2 × 1050 = 2100.
    ByteBuffer one = ByteBuffer.wrap(Base64.decode((String) h.call("CatchUp", "micFrames", 1050.0, 1050.0).getValue(),
        Base64.NO_WRAP)).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(1050, one.getInt());
    assertEquals(1, one.getShort());
    assertEquals(2100, one.getShort());
    // No frame at or after 1100 exists yet, so the reply is an empty string.
    assertEquals("", h.call("CatchUp", "micFrames", 1100.0, 2000.0).getValue());

    // Stopping resets the counter to 0 and disables the engine.
    h.invoke("CatchUp", "stop");
    assertEquals(0.0, h.call("CatchUp", "micSeq").getValue());
    assertTrue(!CatchUpEngine.enabled);
  }
}
