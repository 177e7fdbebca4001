/*
 * Tests the ImageTools render call and the GalleryThumbView view manager under Robolectric's
 * native graphics. Each test starts from a 400x200 solid red JPEG that setUp writes into the cache
 * directory. Render takes a path and an options map and answers through a promise that is awaited
 * here. Its result reports output and source sizes, a byte size, and either a file path or inline
 * base64, and failures reject with render_failed. The thumbnail test sets a file URI and polls
 * until the view shows a drawable.
 */
package com.example.messenger.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ThemedContext;

/** ImageTools.render (rotate, crop, fit, draw, JPEG) and the gallery thumbnail view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest {
  private AppHost app;
  private File photo;

  @Before
  public void setUp() throws Exception {
    app = AppHost.start();
    // setUp rewrites this file before each test, so the EXIF edit and the wide strip written later
    // in one test do not carry over.
    photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
    Bitmap red = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      red.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
  }

  @Test
  public void renderRotatesCropsFitsAndDraws() throws Exception {
    // The first stroke is a single blue point with width 0.5. The second is a short line near the
    // bottom with an unparseable colour, which the pixel checks below show is drawn white.
    JavaOnlyMap opts = JavaOnlyMap.of("maxSide", 100.0, "rotation", 90.0,
        "crop", JavaOnlyMap.of("x", 0.0, "y", 0.0, "w", 0.5, "h", 1.0),
        "strokes", JavaOnlyArray.of(JavaOnlyMap.of("points", JavaOnlyArray.of(0.5, 0.5), "color", "#0000ff", "width", 0.5),
            JavaOnlyMap.of("points", JavaOnlyArray.of(0.5, 0.9, 0.5, 0.95), "color", "nope", "width", 0.2)));
    ReadableMap result = (ReadableMap) AppHost.await(app.call("ImageTools", "render", "file://" + photo.getPath(), opts), 5000);
    // 400x200 decodes at 1/4 (100x50), turns to 50x100, keeps the left half: 25x100.
    assertEquals(25, result.getInt("width"));
    assertEquals(100, result.getInt("height"));
    // Source sizes are reported after the 90 degree turn, 200 wide by 400 high, not as stored.
    assertEquals(200, result.getInt("sourceWidth"));
    assertEquals(400, result.getInt("sourceHeight"));
    File out = new File(result.getString("path"));
    assertTrue(out.getParent().endsWith("cache/media/images/edited"));
    assertEquals(out.length(), result.getDouble("size"), 0);
    Bitmap drawn;
    try (FileInputStream in = new FileInputStream(out)) {
      drawn = BitmapFactory.decodeStream(in);
    }
    // Pixel (12, 50) is the centre of the 25x100 output, where the blue point lands; (12, 5) lies
    // outside both strokes and keeps the photo's red.
    assertBlueish(drawn.getPixel(12, 50));
    assertRedish(drawn.getPixel(12, 5));
    // The second stroke runs from 90% to 95% down the 100 px height, so row 92 samples it.
    int white = drawn.getPixel(12, 92);
    assertTrue(Color.green(white) > 180 && Color.blue(white) > 180);
  }

  @Test
  public void renderFollowsExifAndCanAnswerInBase64() throws Exception {
    ExifInterface exif = new ExifInterface(photo.getPath());
    // EXIF orientation 90 plus a requested 90 make a half turn, so the output keeps the stored
    // 400x200 shape.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    ReadableMap result = (ReadableMap) AppHost.await(app.call("ImageTools", "render", photo.getPath(),
        JavaOnlyMap.of("rotation", 90.0, "base64", true, "quality", 50.0)), 5000);
    byte[] jpeg = Base64.decode(result.getString("base64"), Base64.NO_WRAP);
    Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    assertEquals(400, decoded.getWidth());
    assertEquals(200, result.getInt("height"));
    assertEquals(jpeg.length, result.getDouble("size"), 0);
    // With base64 set, the JPEG comes back inline and no path is reported; size is the length of
    // those JPEG bytes.
    assertTrue(!result.hasKey("path"));

    // A missing file rejects with render_failed rather than throwing to the caller.
    PromiseImpl missing = app.call("ImageTools", "render", "/no/such.jpg", JavaOnlyMap.of());
    missing.await(5000);
    assertEquals("render_failed", missing.getCode());

    // A turned copy too big to allocate (an Error, not an Exception) still rejects.
    Bitmap strip = Bitmap.createBitmap(60000, 1, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      strip.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    // Turning a 60000 px strip by 45 degrees, with maxSide high enough to rule out scaling, asks
    // for roughly 42427 px on each side.
    PromiseImpl huge = app.call("ImageTools", "render", photo.getPath(), JavaOnlyMap.of("maxSide", 100000.0, "rotation", 45.0));
    huge.await(5000);
    assertEquals("render_failed", huge.getCode());
  }

  @Test
  public void galleryThumbShowsThePreviewOfItsUri() throws Exception {
    @SuppressWarnings("unchecked")
    ViewManager<ImageView, ?> manager = (ViewManager<ImageView, ?>) app.host.getViewManager("GalleryThumbView");
    ThemedContext themed = new ThemedContext(app.host.getCurrentReactContext(), RuntimeEnvironment.getApplication());
    ImageView view = manager.createView(themed);
    assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    manager.updateProperty(view, "uri", Uri.fromFile(photo).toString());
    // Polls up to 50 times, 50 ms apart, idling the main looper each time, which gives the
    // drawable about 2.5 seconds to appear.
    for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
      TimeUnit.MILLISECONDS.sleep(50);
      AppHost.idle();
    }
    assertNotNull(view.getDrawable());
    // The drawable keeps the photo's full 400 px width.
    assertEquals(400, view.getDrawable().getIntrinsicWidth());
  }

  private static void assertBlueish(int c) {
    // The pixel's hex value is the failure message, so a miss shows the actual colour.
    assertTrue(Integer.toHexString(c), Color.blue(c) > 180 && Color.red(c) < 80);
  }

  private static void assertRedish(int c) {
    assertTrue(Integer.toHexString(c), Color.red(c) > 180 && Color.blue(c) < 80);
  }
}
