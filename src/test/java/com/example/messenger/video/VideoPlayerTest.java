/*
 * Robolectric tests of VideoPlayerViewManager on the shadow MediaPlayer. setUp registers a clip at
 * CLIP with a 2000 ms duration and a 100 ms preparation delay. attach sets loop, then paused to
 * false, then source. play() advances the main looper clock so the shadow player makes progress.
 */
package com.example.messenger.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ThemedContext;
import unnamed.VideoPlayerView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
  private static final String CLIP = "/data/clip.mp4";
  private AppHost app;
  private VideoPlayerViewManager manager;
  private ShadowMediaPlayer.MediaInfo clip;

  @Before
  public void setUp() {
    app = AppHost.start();
    manager = (VideoPlayerViewManager) app.host.getViewManager("VideoPlayerView");
    clip = new ShadowMediaPlayer.MediaInfo(2000, 100);
    // Without this registration the shadow player rejects the data source.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), clip);
  }

  private VideoPlayerView attach(boolean loop) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    VideoPlayerView view = manager.createView(new ThemedContext(app.host.getCurrentReactContext(), activity));
    activity.setContentView(view);
    manager.updateProperty(view, "loop", loop);
    manager.updateProperty(view, "paused", false);
    manager.updateProperty(view, "source", CLIP);
    return view;
  }

  private static void play(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void playsFromTheLastPendingSeekAndEnds() {
    VideoPlayerView view = attach(false);
    // Before any player exists, seeks are only remembered and the later one wins. 1200.9 is
    // truncated to 1200, and command id 1 acts as seek.
    manager.receiveCommand(view, "seek", JavaOnlyArray.of(700.0));
    manager.receiveCommand(view, "1", JavaOnlyArray.of(1200.9));
    assertNull(view.player);
    assertEquals(Integer.valueOf(1200), view.pendingSeek);

    // Within 400 ms the player is prepared, and the pending seek is applied and cleared.
    play(400);
    assertNull(view.pendingSeek);
    ReadableMap progress = (ReadableMap) app.lastEvent("onProgress");
    assertTrue(progress.getDouble("position") >= 1200);
    assertEquals(2000.0, progress.getDouble("duration"), 0);
    assertNull(app.lastEvent("onEnd"));
    // From 1200 the 2000 ms clip has about 800 ms left, so one more second reaches onEnd.
    play(1000);
    assertNotNull(app.lastEvent("onEnd"));
  }

  @Test
  public void aLoopingVideoNeverEnds() {
    attach(true);
    // 5000 ms covers the 2000 ms clip more than twice, yet no end is reported.
    play(5000);
    assertNull(app.lastEvent("onEnd"));
    assertNotNull(app.lastEvent("onProgress"));
  }

  @Test
  public void aPlaybackErrorIsReportedAndDropsThePlayer() {
    // An error with what 1 and extra -1004 fires 500 ms into playback. The message shows them as
    // error 1 (-1004), and the player field is set back to null.
    clip.scheduleErrorAtOffset(500, 1, -1004);
    VideoPlayerView view = attach(false);
    play(1000);
    assertEquals("MediaPlayer error 1 (-1004)", ((ReadableMap) app.lastEvent("onError")).getString("message"));
    assertNull(view.player);
  }
}
