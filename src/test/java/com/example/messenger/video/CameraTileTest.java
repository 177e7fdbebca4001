/*
 * Robolectric tests of CameraTileViewManager views running against a fake camera binder. Each test
 * attaches a tile to an activity, sends it commands by name and reads back the events it emits
 * through AppHost.lastEvent. setUp installs a new CameraBinder.instance before starting the host
 * and grants RECORD_AUDIO. attach sets the front property, shows the view, then idles so the ready
 * and zoom-range events have already been sent. The fake front camera reports a zoom range of 1 to
 * 4, and the back camera 0.5 to 30.
 */
package com.example.messenger.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CameraBinder;
import unnamed.CameraPreviewView;
import unnamed.ThemedContext;
import unnamed.ZoomValue;

@RunWith(RobolectricTestRunner.class)
public class CameraTileTest {
  private AppHost app;
  private CameraTileViewManager manager;
  private Activity activity;

  @Before
  public void setUp() {
    // Replaced before each test so that flags such as videoSupported set by one test do not reach
    // the next.
    CameraBinder.instance = new CameraBinder();
    app = AppHost.start();
    manager = (CameraTileViewManager) app.host.getViewManager("CameraTileView");
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  private CameraPreviewView attach(boolean front) {
    CameraPreviewView view = manager.createView(new ThemedContext(app.host.getCurrentReactContext(), activity));
    manager.updateProperty(view, "front", front);
    activity.setContentView(view);
    AppHost.idle();
    return view;
  }

  private void command(CameraPreviewView view, String name, Object... args) {
    // Commands without arguments pass null, not an empty array.
    manager.receiveCommand(view, name, args.length == 0 ? null : JavaOnlyArray.of(args));
    AppHost.idle();
  }

  @Test
  public void frontTileStreamsTakesAMirroredPhotoAndRecordsAVideo() throws Exception {
    CameraPreviewView view = attach(true);
    assertNotNull(app.lastEvent("onReady"));
    ReadableMap range = (ReadableMap) app.lastEvent("onZoomRange");
    assertEquals(1.0, range.getDouble("min"), 0);
    assertEquals(4.0, range.getDouble("max"), 0);

    command(view, "takePhoto");
    ReadableMap photo = (ReadableMap) app.lastEvent("onPhoto");
    File jpeg = new File(photo.getString("path"));
    assertEquals(new File(activity.getCacheDir(), "media/camera"), jpeg.getParentFile());
    assertTrue(jpeg.getName().matches("photo_\\d+\\.jpg"));
    assertEquals("file://" + jpeg.getPath(), photo.getString("uri"));
    // The scene's left half is red; a front camera's photo is mirrored like its preview.
    Bitmap bitmap = BitmapFactory.decodeFile(jpeg.getPath());
    assertEquals(Color.BLUE, nearest(bitmap.getPixel(4, 24)));

    command(view, "startVideo");
    // idleFor moves the main looper clock by 2500 ms and durationMs comes out at exactly 2500, so
    // the reported duration follows that clock.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    command(view, "stopVideo");
    ReadableMap video = (ReadableMap) app.lastEvent("onVideo");
    File mp4 = new File(video.getString("path"));
    assertTrue(mp4.getName().matches("video_\\d+\\.mp4"));
    assertEquals(2500.0, video.getDouble("durationMs"), 0);
    // Bytes 4 to 7 of an MP4 file hold the ftyp box type.
    assertEquals("ftyp", new String(Files.readAllBytes(mp4.toPath()), 4, 4, "US-ASCII"));
    assertNull(view.recording);
  }

  private static int nearest(int pixel) {
    // Classifies a decoded JPEG pixel by its stronger channel so compression noise does not
    // matter; a tie counts as blue.
    return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
  }

  @Test
  public void zoomIsClampedToTheCameraRangeCappedAtTwenty() {
    CameraPreviewView view = attach(false);
    ReadableMap range = (ReadableMap) app.lastEvent("onZoomRange");
    assertEquals(0.5, range.getDouble("min"), 0);
    assertEquals(30.0, range.getDouble("max"), 0);
    // 25 is cut to 20 although the camera allows 30, 0.1 is raised to the minimum of 0.5, and
    // setZoom with no argument resets to 1.
    command(view, "setZoom", 25.0);
    assertEquals(20f, zoom(view), 0);
    command(view, "setZoom", 0.1);
    assertEquals(0.5f, zoom(view), 0);
    command(view, "setZoom");
    assertEquals(1f, zoom(view), 0);
  }

  private static float zoom(CameraPreviewView view) {
    // Reads the zoom ratio held by the fake camera, reached through the view's bound camera.
    return ((ZoomValue) view.lifecycleCamera.camera.cameraRef.info.getZoomState().getValue()).getZoomRatio();
  }

  @Test
  public void aCameraWithoutVideoStillTakesPhotosAndReportsStartVideo() {
    // Set before attach so the binder already lacks video when the tile binds. The tile still
    // reports ready, startVideo fails with the exact asserted message, and photos keep working.
    CameraBinder.instance.videoSupported = false;
    CameraPreviewView view = attach(false);
    assertNotNull(app.lastEvent("onReady"));
    command(view, "startVideo");
    assertEquals("\u042d\u0442\u0430 \u043a\u0430\u043c\u0435\u0440\u0430 \u043d\u0435 \u0443\u043c\u0435\u0435\u0442 \u0441\u043d\u0438\u043c\u0430\u0442\u044c \u0432\u0438\u0434\u0435\u043e \u0437\u0434\u0435\u0441\u044c",
        ((ReadableMap) app.lastEvent("onError")).getString("message"));
    command(view, "takePhoto");
    assertNotNull(app.lastEvent("onPhoto"));
  }

  @Test
  public void turningTheDeviceRotatesPhotosAndTellsJavaScript() {
    CameraPreviewView view = attach(false);
    // Called directly with 100 degrees, the tile reports rotation 270, and the next photo comes
    // out 48 wide and 64 high.
    view.orientationListener.onOrientationChanged(100);
    assertEquals(270, ((ReadableMap) app.lastEvent("onOrientation")).getInt("rotation"));
    command(view, "takePhoto");
    Bitmap bitmap = BitmapFactory.decodeFile(((ReadableMap) app.lastEvent("onPhoto")).getString("path"));
    assertEquals(48, bitmap.getWidth());
    assertEquals(64, bitmap.getHeight());
    // A back camera's photo is not mirrored.
    assertEquals(Color.RED, nearest(bitmap.getPixel(4, 32)));
  }

  @Test
  public void detachingStopsTheCameraAndEndsTheRecordingAsAnError() {
    CameraPreviewView view = attach(false);
    command(view, "startVideo");
    // Replacing the content detaches the tile: its use cases are emptied, and the running
    // recording ends with onError instead of onVideo.
    activity.setContentView(new android.view.View(activity));
    AppHost.idle();
    assertTrue(view.useCases.isEmpty());
    assertNull(view.recording);
    assertNull(app.lastEvent("onVideo"));
    assertNotNull(app.lastEvent("onError"));
  }

  @Test
  public void cornersArePaintedOnlyWithARadiusAndAColour() {
    CameraPreviewView view = attach(false);
    // A radius alone paints nothing. Once cornerColor is also set, the next dispatchDraw records
    // exactly one path paint on the same canvas. The colour is passed as a double, the way it
    // arrives from JavaScript.
    manager.updateProperty(view, "corner", 8.0);
    Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    view.dispatchDraw(canvas);
    assertEquals(0, shadowOf(canvas).getPathPaintHistoryCount());
    manager.updateProperty(view, "cornerColor", (double) Color.BLACK);
    view.dispatchDraw(canvas);
    assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
  }
}
