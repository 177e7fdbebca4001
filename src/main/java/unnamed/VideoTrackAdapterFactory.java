package unnamed;

import java.util.HashMap;
import java.util.Timer;

/** The remote video tracks' adapters by track id, and the timer that checks them for frames. */
public final class VideoTrackAdapterFactory {
    public final HashMap<String, VideoTrackAdapter> adapters = new HashMap<>();
    public final Timer timer = new Timer("VideoTrackMutedTimer", true);
}
