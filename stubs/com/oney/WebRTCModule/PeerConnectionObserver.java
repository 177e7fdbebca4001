// Stand-in for react-native-webrtc's PeerConnectionObserver: one peer connection's JavaScript-side state.
package com.oney.WebRTCModule;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;

import unnamed.VideoTrackAdapterFactory;

public class PeerConnectionObserver {
  public final int id;
  public final PeerConnection peerConnection;
  /** Remote stream id to its JavaScript tag. */
  public final Map<String, String> remoteStreamTags = new HashMap<>();
  /** JavaScript stream tag to the stream. */
  public final Map<String, MediaStream> remoteStreams = new HashMap<>();
  /** Remote tracks by id. */
  public final Map<String, MediaStreamTrack> remoteTracks = new HashMap<>();
  public final VideoTrackAdapterFactory videoTrackAdapters = new VideoTrackAdapterFactory();
  public final WebRTCModule webRTCModule;
  private int transceiverNextId;

  public PeerConnectionObserver(WebRTCModule module, int id, PeerConnection peerConnection) {
    this.webRTCModule = module;
    this.id = id;
    this.peerConnection = peerConnection;
  }

  /** The next transceiver's order number. */
  public synchronized int nextTransceiverOrder() {
    return transceiverNextId++;
  }
}
