/*
 * Contract for a video output that takes input formats and frames, renders them to a Surface and
 * exposes playback controls such as pause, seek, rate and mute. queueInput and renderUntil are the
 * only methods declaring the checked VideoSinkError.
 */
package unnamed;

import android.view.Surface;

import java.util.List;

public interface VideoSink {

    void clear();
    void release();

    Surface getSurface();

    boolean hasOutput();
    void invalidate();

    boolean isReady();

    boolean queueInput(FrameFormat input) throws VideoSinkError;

    void setOutputSurface(Surface surface, SurfaceSize size);

    void queueFrame(int rotation, long timestampMs, FrameFormat format, List extraSurfaces);

    void pause();
    void setFrameListener(FrameTimingObserver observer);
    void seekTo(long positionMs);
    void setListener(SinkListener listener);
    void setPlaybackRate(float playbackRate);

    void setMuted(boolean muted);
    void renderUntil(long wallTime, long nanoTime) throws VideoSinkError;
    boolean flushIfNeeded(boolean force);

    void drain();
    void setScalingMode(int scalingMode);
    void finish();

    void setLowLatency(boolean lowLatency);
    void setMetadata(List metadata);

    void flush();

    boolean tryRenderBuffer(long timestampMs, BufferCallback callback);
}
