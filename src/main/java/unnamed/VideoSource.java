package unnamed;

import android.os.SystemClock;

import kotlin.Pair;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/** One pane's video: a sink on a track that keeps the newest frame for the recorder. */
public final class VideoSource implements VideoSink {
    /** A frame older than this is stale: the track has stopped (e.g. the camera is off). */
    private static final long STALE_MS = 1000L;
    private VideoTrack track;
    private VideoFrame latest;
    private long latestAtMs;

    /** Moves the sink to track (null: no video); the kept frame is dropped. */
    public synchronized void attach(VideoTrack track) {
        if (this.track != null) {
            this.track.removeSink(this);
        }
        dropFrame();
        this.track = track;
        if (track != null) {
            track.addSink(this);
        }
    }

    public void close() {
        attach(null);
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        frame.retain();
        dropFrame();
        latest = frame;
        latestAtMs = SystemClock.elapsedRealtime();
    }

    /** The newest frame, retained for the caller, with its timestamp; null when there is none recent. */
    public synchronized Pair acquireFrame() {
        if (latest == null || SystemClock.elapsedRealtime() - latestAtMs > STALE_MS) {
            return null;
        }
        latest.retain();
        return new Pair(latest, latest.getTimestampNs());
    }

    private void dropFrame() {
        if (latest != null) {
            latest.release();
        }
        latest = null;
    }
}
