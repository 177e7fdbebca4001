package com.example.messenger.video;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

import unnamed.StreamHolder;
import unnamed.StreamServer;
import unnamed.TaskDispatcher;

/**
 * Plays remote videos through the local stream server: stream(source) starts the server once and
 * resolves the 127.0.0.1 address that serves the source, cached under media/video/stream.
 * Media.clearCache("video") stops the server.
 */
public final class VideoToolsModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext ctx;

  public VideoToolsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    ctx = reactContext;
  }

  @Override
  public String getName() {
    return "VideoTools";
  }

  @ReactMethod
  public void stream(String source, Promise promise) {
    // Opening the server socket is network work, so it runs off the calling thread.
    new Thread(new TaskDispatcher(this, source, promise, 16)).start();
  }

  /** Settles the promise once: the local address, or stream_failed. */
  public static void runTool(VideoToolsModule module, String source, Promise promise) {
    try {
      StreamServer server;
      synchronized (StreamHolder.INSTANCE) {
        server = StreamHolder.server;
        if (server == null) {
          server = new StreamServer(new File(module.ctx.getCacheDir(), "media/video/stream"));
          StreamHolder.server = server;
        }
      }
      promise.resolve(server.localUrl(source));
    } catch (Exception e) {
      promise.reject("stream_failed", e.getMessage(), e);
    }
  }
}
