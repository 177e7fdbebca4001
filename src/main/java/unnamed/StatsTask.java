package unnamed;

import java.util.TimerTask;

/** Marks the adapter's track muted when no frame arrived since the previous run. */
public final class StatsTask extends TimerTask {
    public final VideoTrackAdapter adapter;

    public StatsTask(VideoTrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        int frames = adapter.frames;
        adapter.muted = frames == adapter.checkedFrames;
        adapter.checkedFrames = frames;
    }
}
