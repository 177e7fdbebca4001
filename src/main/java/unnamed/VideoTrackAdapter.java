package unnamed;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/** Counts a remote video track's frames; the stats task marks it muted while none arrive. */
public final class VideoTrackAdapter implements VideoSink {
    public final VideoTrackAdapterFactory factory;
    public final String trackId;
    public volatile boolean stopped;
    public StatsTask statsTask;
    public volatile int frames;
    public int checkedFrames;
    public volatile boolean muted;

    public VideoTrackAdapter(VideoTrackAdapterFactory factory, String trackId) {
        this.factory = factory;
        this.trackId = trackId;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frames++;
    }
}
