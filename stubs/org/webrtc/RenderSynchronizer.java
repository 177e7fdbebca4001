// Stand-in for WebRTC's RenderSynchronizer: follows the display's frames while started.
package org.webrtc;

import android.view.Choreographer;

public class RenderSynchronizer {
  private final Choreographer.FrameCallback frameCallback = this::onFrame;
  public boolean listening;
  public long lastFrameTimeNanos;

  /** Starts following frames (on a looper thread). */
  public static void startListening(RenderSynchronizer synchronizer) {
    if (!synchronizer.listening) {
      synchronizer.listening = true;
      Choreographer.getInstance().postFrameCallback(synchronizer.frameCallback);
    }
  }

  /** Stops following frames. */
  public static void stopListening(RenderSynchronizer synchronizer) {
    synchronizer.listening = false;
    Choreographer.getInstance().removeFrameCallback(synchronizer.frameCallback);
  }

  private void onFrame(long frameTimeNanos) {
    lastFrameTimeNanos = frameTimeNanos;
    if (listening) {
      Choreographer.getInstance().postFrameCallback(frameCallback);
    }
  }
}
