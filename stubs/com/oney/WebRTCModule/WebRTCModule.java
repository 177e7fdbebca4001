// Stand-in for react-native-webrtc's WebRTCModule ("WebRTCModule"): peer connections and tracks.
package com.oney.WebRTCModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpTransceiver;
import org.webrtc.PeerConnection;

import unnamed.ReactMapper;

public class WebRTCModule extends ReactContextBaseJavaModule {
  private final Map<String, MediaStreamTrack> tracks = new ConcurrentHashMap<>();

  public WebRTCModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "WebRTCModule";
  }

  /** Adds a track as a peer connection's receiver or (pcId -1) the local capturer would. */
  public void addTrack(int pcId, MediaStreamTrack track) {
    tracks.put(pcId + "/" + track.id(), track);
  }

  /** The track of peer connection pcId (-1: a local track), or null. */
  public MediaStreamTrack getTrack(int pcId, String trackId) {
    return trackId == null ? null : tracks.get(pcId + "/" + trackId);
  }

  /** Video effects by local track id. */
  public final Map<String, ReadableArray> videoEffects = new ConcurrentHashMap<>();

  /** Sends an event to JavaScript. */
  public void sendEvent(String eventName, WritableMap params) {
    getReactApplicationContext().emitDeviceEvent(eventName, params);
  }

  /** Sets the video effects (by name) of a local track. */
  public static void applyVideoEffects(WebRTCModule module, String trackId, ReadableArray names) {
    module.videoEffects.put(trackId, names);
  }

  /** The transceivers of a peer connection, as JavaScript sees them. */
  public static WritableArray transceiversInfo(int pcId, PeerConnection pc) {
    WritableArray result = Arguments.createArray();
    for (RtpTransceiver transceiver : pc.getTransceivers()) {
      result.pushMap(ReactMapper.transceiverMap(pcId, transceiver));
    }
    return result;
  }
}
