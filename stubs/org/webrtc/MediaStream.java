// Stand-in for WebRTC's MediaStream: a stream id and its video and audio tracks.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
  public final List<VideoTrack> videoTracks = new ArrayList<>();
  public final List<AudioTrack> audioTracks = new ArrayList<>();
  private final String id;

  public MediaStream(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
