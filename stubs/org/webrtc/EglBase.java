// Stand-in for WebRTC's EglBase: the shared EGL context that renderers draw with.
package org.webrtc;

public interface EglBase {
  interface Context {}
}
