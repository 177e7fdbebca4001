// Stand-in for react-native-webrtc's RTCVideoViewManager ("RTCVideoView"): a stream's video view.
package com.oney.WebRTCModule;

import com.facebook.react.uimanager.SimpleViewManager;

import org.webrtc.SurfaceViewRenderer;

import unnamed.ThemedContext;

/**
 * Makes a bare SurfaceViewRenderer; react-native-webrtc wraps one in WebRTCView.
 */
public class RTCVideoViewManager extends SimpleViewManager<SurfaceViewRenderer> {
  @Override
  public String getName() {
    return "RTCVideoView";
  }

  @Override
  protected SurfaceViewRenderer createViewInstance(ThemedContext reactContext) {
    SurfaceViewRenderer renderer = new SurfaceViewRenderer(reactContext);
    renderer.init(EglUtils.getRootEglBaseContext(), null);
    return renderer;
  }
}
