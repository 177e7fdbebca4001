// Stand-in for react-native-webrtc's PeerConnectionObserver: one peer connection's JavaScript-side state.
package com.oney.WebRTCModule;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;

import unnamed.VideoTrackAdapterFactory;

public class c {
  public final int b;
  public final PeerConnection d;
  /** Remote stream id to its JavaScript tag. */
  public final Map<String, String> e = new HashMap<>();
  /** JavaScript stream tag to the stream. */
  public final Map<String, MediaStream> f = new HashMap<>();
  /** Remote tracks by id. */
  public final Map<String, MediaStreamTrack> g = new HashMap<>();
  public final VideoTrackAdapterFactory h = new VideoTrackAdapterFactory();
  public final WebRTCModule i;
  private int transceiverNextId;

  public c(WebRTCModule module, int id, PeerConnection peerConnection) {
    this.i = module;
    this.b = id;
    this.d = peerConnection;
  }

  /** The next transceiver's order number. */
  public synchronized int a() {
    return transceiverNextId++;
  }
}
