/*
 * Robolectric test of the VideoTools stream proxy against a local HttpServer origin. stream turns
 * a remote URL into a local one, served by one shared server that keeps a file cache under
 * media/video/stream. Media.clearCache with video stops that server and deletes the cache.
 */
package com.example.messenger.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.StreamHolder;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
  private static String stream(AppHost app, String source) throws InterruptedException {
    // Waits up to 5000 ms for stream and returns the local URL.
    return (String) AppHost.await(app.call("VideoTools", "stream", source), 5000);
  }

  private static byte[] get(String url, String range) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (range != null) c.setRequestProperty("Range", range);
    try (InputStream in = c.getInputStream()) {
      return in.readAllBytes();
    }
  }

  @Test
  public void aRemoteVideoIsServedLocallyThroughTheCacheUntilTheVideoCacheIsCleared() throws Exception {
    byte[] body = new byte[3000];
    // The cast wraps, so byte i holds i mod 256 and a range taken from the wrong offset would not
    // match.
    for (int i = 0; i < body.length; i++) body[i] = (byte) i;
    // Port 0 lets the system pick a free port, which is read back below.
    HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    origin.createContext("/clip.mp4", exchange -> {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    origin.start();
    try {
      AppHost app = AppHost.start();
      String remote = "http://127.0.0.1:" + origin.getAddress().getPort() + "/clip.mp4";
      String local = stream(app, remote);
      assertTrue(local.startsWith("http://127.0.0.1:"));
      // Range bounds are inclusive: bytes=100-199 is 100 bytes, matching copyOfRange with its
      // exclusive end of 200.
      assertArrayEquals(Arrays.copyOfRange(body, 100, 200), get(local, "bytes=100-199"));
      File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media/video/stream");
      // The first file in the cache folder holds the whole 3000-byte body, not just the requested
      // range.
      assertArrayEquals(body, Files.readAllBytes(cache.listFiles()[0].toPath()));
      // A second source goes through the same server.
      String other = stream(app, remote + "?v=2");
      // Both local URLs match up to the last slash, so one server serves both sources.
      assertEquals(local.substring(0, local.lastIndexOf('/')), other.substring(0, other.lastIndexOf('/')));

      PromiseImpl cleared = app.call("Media", "clearCache", JavaOnlyArray.of("video"));
      assertTrue(cleared.await(5000));
      assertNull(StreamHolder.server);
      assertFalse(cache.exists());
      // Once the server is stopped, a request to the old local URL must fail with IOException.
      try {
        get(local, null);
        fail("the server still answers");
      } catch (IOException expected) {
        // Stopped.
      }
    } finally {
      origin.stop(0);
    }
  }
}
