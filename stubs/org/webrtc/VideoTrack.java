// Stand-in for WebRTC's VideoTrack: a video track that hands each of its frames to its sinks.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
  private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();

  public VideoTrack(String id) {
    super(id, "video");
  }

  public void addSink(VideoSink sink) {
    if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
    sinks.addIfAbsent(sink);
  }

  public void removeSink(VideoSink sink) {
    sinks.remove(sink);
  }

  /** Hands one frame to every sink, as the native track does for each decoded or captured frame. */
  public void deliverFrame(VideoFrame frame) {
    for (VideoSink sink : sinks) sink.onFrame(frame);
  }
}
