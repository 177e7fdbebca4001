/*
 * Runs EmojiRegistry, the Emoji module, the EmojiView manager and the input watcher against a
 * local HttpServer that serves a single image. setUp points the registry's base_url preference at
 * the server. drain() waits for the registry's executor and then the main looper, so a test can
 * check files, recorded request paths and drawn output after background work. Downloaded images
 * land under filesDir/emoji/<version>/s/<key>.webp, view keys carry an s/ or l/ size prefix, and
 * switching the pack version deletes the old version's folder.
 */
package com.example.messenger.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.example.messenger.AppHost;
import com.facebook.react.uimanager.ViewManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EmojiRegistry;
import unnamed.EmojiSpan;
import unnamed.EmojiTextWatcher;
import unnamed.GlyphView;
import unnamed.ThemedContext;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
  private AppHost app;
  private Context ctx;
  private HttpServer server;
  /**
   * Paths the server received, in order; guarded because the handler runs on the server's threads.
   */
  private final List<String> requests = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    app = AppHost.start();
    ctx = RuntimeEnvironment.getApplication();
    // Port 0 picks a free port, which is read back to build base_url.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      synchronized (requests) {
        requests.add(path);
      }
      // Only 1f600.webp has a body; every other path gets a 404.
      byte[] body = path.endsWith("/1f600.webp") ? new byte[] {'R', 'I', 'F', 'F', 1, 2, 3} : new byte[0];
      // A length of -1 tells HttpExchange there is no body, whereas 0 would mean chunked.
      exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    ctx.getSharedPreferences("emoji_settings", 0).edit()
        .putString("base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private static void drain() throws Exception {
    // Waits on an empty task submitted after the queued jobs, then idles the main looper so that
    // posted results land.
    EmojiRegistry.executor.submit(() -> { }).get();
    AppHost.idle();
  }

  @Test
  public void prefetchDownloadsTheMissingImagesOfThePack() throws Exception {
    // A folder from an older pack version, which switching to version 2 removes.
    File old = new File(ctx.getFilesDir(), "emoji/1/s");
    old.mkdirs();
    assertEquals(true, app.invoke("Emoji", "setKeys", "1f600,1f44d,2764"));
    assertEquals(true, app.invoke("Emoji", "setPack", "twemoji", "2"));
    // The empty entry is skipped, and 263a is not among the keys.
    app.invoke("Emoji", "prefetch", "1f600,,1f44d,263a");
    drain();
    File dir = new File(ctx.getFilesDir(), "emoji/2/s");
    assertArrayEquals(new byte[] {'R', 'I', 'F', 'F', 1, 2, 3}, Files.readAllBytes(new File(dir, "1f600.webp").toPath()));
    assertEquals(1, dir.list().length); // the failed one left no file and no .part
    assertFalse(new File(ctx.getFilesDir(), "emoji/1").exists());
    // 263a is not in the pack, so it was not asked for.
    assertEquals(List.of("/twemoji/2/s/1f600.webp", "/twemoji/2/s/1f44d.webp"), requests);

    // A failed download records its time and is not tried again at once.
    assertNotNull(EmojiRegistry.timestamps.get("s/1f44d"));
    // 1f600 is already on disk and 1f44d failed recently, so no request is made.
    app.invoke("Emoji", "prefetch", "1f44d,1f600");
    drain();
    assertEquals(2, requests.size());
  }

  @Test
  public void attachInputMarksTheFieldsEmojiOnce() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    EditText field = new EditText(activity);
    field.setId(42);
    activity.setContentView(field);
    app.host.onHostResume(activity);
    app.invoke("Emoji", "setKeys", "1f600,1f44d-1f3fd,2764");
    // Attaching twice must not add a second watcher.
    app.invoke("Emoji", "attachInput", 42.0);
    app.invoke("Emoji", "attachInput", 42.0);

    // Offsets: "ок " is 3 chars and 😀 is 2 UTF-16 units, then a space, so 👍🏽 starts at 6; the
    // trailing a gets no span.
    field.setText("ок 😀 👍🏽 ❤️ a");
    Editable text = field.getText();
    EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
    assertEquals(3, spans.length);
    assertEquals("1f44d-1f3fd", spans[1].key);
    assertEquals(6, text.getSpanStart(spans[1]));
    assertEquals("2764", spans[2].key);

    // TextView keeps its watchers in the private mListeners list, which is read by reflection to
    // count them.
    Field listeners = TextView.class.getDeclaredField("mListeners");
    listeners.setAccessible(true);
    int watchers = 0;
    for (Object l : (List<?>) listeners.get(field)) {
      if (l instanceof EmojiTextWatcher) watchers++;
    }
    assertEquals(1, watchers);
  }

  /**
   * A canvas that records, instead of drawing, only bitmap draws (by target width) and text draws.
   */
  static final class Recorder extends Canvas {
    final List<String> calls = new ArrayList<>();

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
      calls.add("bitmap " + dst.width());
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      calls.add("text " + text);
    }
  }

  @Test
  public void emojiViewDrawsTheImageOrTheGlyph() throws Exception {
    File pack = new File(ctx.getFilesDir(), "emoji/3");
    new File(pack, "s").mkdirs();
    // A small image for 1f601 is already on disk; 1f602 has none.
    Files.write(new File(pack, "s/1f601.webp").toPath(), new byte[] {1, 2, 3});
    app.invoke("Emoji", "setKeys", "1f601,1f602");
    app.invoke("Emoji", "setPack", "p", "3");
    drain();

    ViewManager<GlyphView, ?> vm = (ViewManager<GlyphView, ?>) app.host.getViewManager("EmojiView");
    GlyphView view = vm.createView(new ThemedContext(app.host.getCurrentReactContext(), ctx));
    // Null props fall back to the defaults: anim none and mode once.
    for (String prop : new String[] {"inline", "anim", "delayMs", "playToken", "mode"}) {
      vm.updateProperty(view, prop, null);
    }
    assertEquals("none", view.getAnim());
    assertEquals("once", view.getMode());
    vm.updateProperty(view, "glyph", "😁");
    view.layout(0, 0, 100, 100);
    vm.updateProperty(view, "emojiKey", "1f601");
    // A 100 px view loads the small image.
    assertEquals("s/1f601", view.loadedKey);
    drain();
    Recorder canvas = new Recorder();
    view.draw(canvas);
    assertEquals(List.of("bitmap 100"), canvas.calls);

    // Over 150 px the large image is asked for; the small one stays until it comes.
    view.layout(0, 0, 200, 200);
    assertEquals("l/1f601", view.loadedKey);

    // No image for this key (and no server here): after the wait, the glyph text.
    server.stop(0);
    vm.updateProperty(view, "emojiKey", "1f602");
    canvas.calls.clear();
    // While the lookup for 1f602 is pending, nothing is drawn.
    view.draw(canvas);
    assertTrue(canvas.calls.isEmpty());
    drain();
    view.draw(canvas);
    assertEquals(List.of("text 😁"), canvas.calls);
    assertNull(view.cachedBitmap);
  }
}
