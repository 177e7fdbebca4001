/*
 * Tests the Media native module's cache handling against a local JDK HttpServer that serves a
 * 150000-byte body at /doc.pdf and 404 for any other path. Downloads are checked for where they
 * land under cache/media, their bytes, their progress events and cached-path lookups. Per-category
 * sizes and clearing are checked with files written by hand and a StreamServer registered in
 * StreamHolder. Export, open and clipboard calls are checked through the files and Intents they
 * leave. Keys and categories containing separators or .. appear throughout.
 */
package com.example.messenger.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.StreamHolder;
import unnamed.StreamServer;

/** Media: downloads into the cache, cache sizes and cleaning, export, open and copy. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
  /**
   * setUp fills it with the low byte of each index, so any misplaced or missing byte changes the
   * content.
   */
  private static final byte[] BODY = new byte[150_000];
  private AppHost app;
  private HttpServer server;
  private File cache;

  @Before
  public void setUp() throws Exception {
    for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) i;
    // Port 0 lets the system pick a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals("/doc.pdf");
      // A length of -1 tells HttpServer the 404 has no body.
      exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
      try (OutputStream out = exchange.getResponseBody()) {
        if (found) out.write(BODY);
      }
    });
    server.start();
    app = AppHost.start();
    cache = RuntimeEnvironment.getApplication().getCacheDir();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Test
  public void downloadSavesIntoTheCategoryAndReportsProgress() throws Exception {
    String path = (String) AppHost.await(app.call("Media", "download", url("/doc.pdf"), "files", "chat:1/a/doc.pdf"), 5000);
    // Here the key chat:1/a/doc.pdf maps to chat_1/a_doc.pdf: the colon and the second slash
    // become underscores and the first slash stays a directory.
    File file = new File(cache, "media/files/chat_1/a_doc.pdf");
    assertEquals(file.getAbsolutePath(), path);
    assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
    // The folder holds just the one file after the download.
    assertEquals(1, file.getParentFile().list().length);
    ReadableMap progress = (ReadableMap) app.lastEvent("MediaProgress");
    assertEquals("chat:1/a/doc.pdf", progress.getString("key"));
    // The last progress event reports the whole body as both received and total, since the server
    // sent its length.
    assertEquals(BODY.length, progress.getDouble("received"), 0);
    assertEquals(BODY.length, progress.getDouble("total"), 0);

    assertEquals(path, AppHost.await(app.call("Media", "cachedPath", "files", "chat:1/a/doc.pdf"), 5000));
    assertNull(AppHost.await(app.call("Media", "cachedPath", "files", "chat:1/other.pdf"), 5000));
    // A category of ../.. resolves to null rather than to a path.
    assertNull(AppHost.await(app.call("Media", "cachedPath", "../..", "x"), 5000));

    Object listed = AppHost.await(app.call("Media", "listDownloaded"), 5000);
    assertEquals(1, ((ReadableArray) listed).size());
    assertEquals(Uri.fromFile(file).toString(), ((ReadableArray) listed).getMap(0).getString("uri"));
    assertEquals(BODY.length, ((ReadableArray) listed).getMap(0).getDouble("size"), 0);
  }

  @Test
  public void failedDownloadsRejectAndLeaveNothingBehind() throws Exception {
    PromiseImpl missing = app.call("Media", "download", url("/gone"), "voice", "v.ogg");
    missing.await(5000);
    assertEquals("E_DOWNLOAD", missing.getCode());
    assertEquals("HTTP 404", missing.getMessage());
    // The 404 leaves the voice folder present but empty, and the message carries the status code.
    assertEquals(0, new File(cache, "media/voice").list().length);

    PromiseImpl outside = app.call("Media", "download", url("/doc.pdf"), "../../files", "x");
    outside.await(5000);
    assertEquals("E_DOWNLOAD", outside.getCode());
    // A category that climbs out of the cache rejects, and nothing appears at the climbed-to path.
    assertFalse(new File(cache.getParentFile(), "files/x").exists());
  }

  @Test
  public void cacheSizesAndClearCacheWorkPerCategory() throws Exception {
    write("media/images/a.jpg", 3);
    write("media/video/stream/s.mp4", 5);
    write("media/video/v.mp4", 2);
    write("updates/app.apk", 7);
    StreamServer stream = new StreamServer(new File(cache, "media/video/stream"));
    // The port is taken from the local URL by splitting on colons, then on the first slash, so the
    // server can be probed after clearing.
    int port = Integer.parseInt(stream.localUrl("file:///x").split(":")[2].split("/")[0]);
    StreamHolder.server = stream;

    ReadableMap sizes = (ReadableMap) AppHost.await(app.call("Media", "cacheSizes"), 5000);
    assertEquals(3, sizes.getDouble("images"), 0);
    // video counts its stream subfolder too, 5 + 2 = 7, and updates is reported although it lies
    // outside media.
    assertEquals(7, sizes.getDouble("video"), 0);
    assertEquals(0, sizes.getDouble("files"), 0);
    assertEquals(7, sizes.getDouble("updates"), 0);

    // Only video and images are cleared; the ../.. and null entries do not fail the call, and
    // updates is left alone.
    AppHost.await(app.call("Media", "clearCache", JavaOnlyArray.of("video", "images", "../..", null)), 5000);
    // Clearing video also drops the stream server from StreamHolder, and the refused connection
    // below shows it stopped listening.
    assertNull(StreamHolder.server);
    // images survives as an empty directory, so clearing removes contents but keeps the category
    // folder.
    assertTrue(new File(cache, "media/images").isDirectory());
    assertEquals(0, new File(cache, "media/images").list().length);
    assertEquals(0, new File(cache, "media/video").list().length);
    assertTrue(new File(cache, "updates/app.apk").exists());
    try (Socket s = new Socket("127.0.0.1", port)) {
      throw new AssertionError("stream server still listening");
    } catch (java.net.ConnectException expected) {
      // stopped
    }
  }

  private void write(String path, int size) throws Exception {
    File f = new File(cache, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), new byte[size]);
  }

  @Test
  public void writeTextKeepsOnlyTheLatestExport() throws Exception {
    String first = (String) AppHost.await(app.call("Media", "writeText", "chat/log.txt", "привет"), 5000);
    // The slash in chat/log.txt becomes an underscore, so the export sits directly in the export
    // folder.
    assertEquals(new File(cache, "export/chat_log.txt").getAbsolutePath(), first);
    assertEquals("привет", new String(Files.readAllBytes(new File(first).toPath()), StandardCharsets.UTF_8));
    // A name of .. falls back to the name file, and writing it deletes the previous export.
    String second = (String) AppHost.await(app.call("Media", "writeText", "..", "x"), 5000);
    assertEquals(new File(cache, "export/file").getAbsolutePath(), second);
    assertFalse(new File(first).exists());
  }

  @Test
  public void openSharesCachedFilesThroughTheFileProvider() throws Exception {
    write("updates/app.apk", 4);
    assertNull(AppHost.await(app.call("Media", "open", new File(cache, "updates/app.apk").getPath(), ""), 5000));
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    // The content URI uses the updates provider authority and the file's path under cache.
    assertEquals(Uri.parse("content://com.example.messenger.updates/cache/updates/app.apk"), view.getData());
    assertEquals("*/*", view.getType());
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

    // A path outside the app's cache rejects before the call returns, so the code is read without
    // awaiting.
    PromiseImpl outside = app.call("Media", "open", "/etc/hostname", "text/plain");
    assertEquals("E_OPEN", outside.getCode());

    app.invoke("Media", "copyText", "hello");
    ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // copyText gives the clip a fixed description label, checked here along with the text.
    assertEquals("Сообщение", clipboard.getPrimaryClip().getDescription().getLabel().toString());
  }
}
