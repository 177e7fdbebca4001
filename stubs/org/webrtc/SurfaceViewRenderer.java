// Stand-in for WebRTC's SurfaceViewRenderer: a track sink view; without GL it counts frames drawn.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
  private RendererCommon.RendererEvents events;
  private boolean initialized;
  private boolean mirror;
  private int framesRendered;

  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    events = rendererEvents;
    initialized = true;
  }

  /**
   * This only stores the flag, which nothing reads. WebRTC's renderer mirrors the drawn picture.
   */
  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  public int getFramesRendered() {
    return framesRendered;
  }

  @Override
  public synchronized void onFrame(VideoFrame frame) {
    if (!initialized) return;
    if (++framesRendered == 1 && events != null) events.onFirstFrameRendered();
  }

  public synchronized void release() {
    initialized = false;
    events = null;
  }
}
