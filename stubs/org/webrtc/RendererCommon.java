// Stand-in for WebRTC's RendererCommon: the callbacks that a renderer reports to.
package org.webrtc;

public class RendererCommon {
  public interface RendererEvents {
    void onFirstFrameRendered();
  }
}
