// Stand-in for WebRTC's AudioTrack: an audio track known by its id.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
  public AudioTrack(String id) {
    super(id, "audio");
  }
}
