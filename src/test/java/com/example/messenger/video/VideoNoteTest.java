/*
 * Robolectric tests of VideoNoteViewManager on the fake camera binder. Attaching a note view opens
 * only the front camera, and the start and stop commands (ids 1 and 2) drive a recording. The
 * result arrives as onFinished or onError through AppHost.lastEvent.
 */
package com.example.messenger.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraBinder;
import unnamed.ThemedContext;
import unnamed.VideoNoteView;

@RunWith(RobolectricTestRunner.class)
public class VideoNoteTest {
  private AppHost app;
  private VideoNoteViewManager manager;
  private Activity activity;

  @Before
  public void setUp() {
    CameraBinder.instance = new CameraBinder();
    app = AppHost.start();
    manager = (VideoNoteViewManager) app.host.getViewManager("VideoNoteView");
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private VideoNoteView attach() {
    VideoNoteView view = manager.createView(new ThemedContext(app.host.getCurrentReactContext(), activity));
    activity.setContentView(view);
    AppHost.idle();
    return view;
  }

  @Test
  public void aNoteRecordsOnTheFrontCameraUntilStopped() {
    VideoNoteView view = attach();
    assertNotNull(app.lastEvent("onReady"));
    assertTrue(CameraBinder.instance.front.open);
    assertFalse(CameraBinder.instance.back.open);

    // Five seconds of main-looper time between start and stop give a durationMs of 5000. The note
    // is saved in cacheDir/media/video as note_<digits>.mp4.
    manager.receiveCommand(view, "start", null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    manager.receiveCommand(view, "stop", null);
    AppHost.idle();
    ReadableMap done = (ReadableMap) app.lastEvent("onFinished");
    File note = new File(done.getString("path"));
    assertEquals(new File(activity.getCacheDir(), "media/video"), note.getParentFile());
    assertTrue(note.getName().matches("note_\\d+\\.mp4"));
    assertEquals(5000.0, done.getDouble("durationMs"), 0);
    assertNull(view.recording);
  }

  @Test
  public void theSixtyOneSecondCapFinishesTheNote() {
    VideoNoteView view = attach();
    // Without RECORD_AUDIO the note still records.
    manager.receiveCommand(view, "1", null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertNull(app.lastEvent("onFinished"));
    manager.receiveCommand(view, "start", null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    ReadableMap done = (ReadableMap) app.lastEvent("onFinished");
    assertEquals(61000.0, done.getDouble("durationMs"), 0);
    assertTrue(new File(done.getString("path")).isFile());
    assertNull(app.lastEvent("onError"));
    assertNull(view.recording);
  }

  @Test
  public void aCameraThatCannotRecordReportsAnError() {
    CameraBinder.instance.videoSupported = false;
    VideoNoteView view = attach();
    // Without video support the error arrives at attach time with the asserted message, and no
    // video capture is kept.
    assertEquals("No supported surface combination is found for camera device",
        ((ReadableMap) app.lastEvent("onError")).getString("message"));
    assertNull(view.videoCapture);
  }

  @Test
  public void commandsAreNamedStartAndStop() {
    // The names JavaScript uses map to ids 1 and 2.
    assertEquals(Map.of("start", 1, "stop", 2), manager.getCommandsMap());
  }
}
