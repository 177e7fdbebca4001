// Stand-in for react-native-webrtc's EglUtils: the one root EGL context that renderers share.
package com.oney.WebRTCModule;

import org.webrtc.EglBase;

public class EglUtils {
  private static EglBase.Context rootContext;

  public static synchronized EglBase.Context getRootEglBaseContext() {
    if (rootContext == null) rootContext = new EglBase.Context() {};
    return rootContext;
  }
}
