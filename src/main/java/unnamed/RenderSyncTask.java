/*
 * Packs one start-listening or stop-listening call on a RenderSynchronizer into a Runnable, so the
 * call runs on whatever thread executes it; the kind fixed at construction selects which static
 * method receives the stored synchronizer.
 */
package unnamed;

import org.webrtc.RenderSynchronizer;

public final class RenderSyncTask implements Runnable {
    public final int kind;
    public final RenderSynchronizer synchronizer;

    public RenderSyncTask(RenderSynchronizer synchronizer, int kind) {
        this.kind = kind;
        this.synchronizer = synchronizer;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        RenderSynchronizer synchronizer = this.synchronizer;
        // Kind 0 starts listening, and every other value stops.
        switch (kind) {
            case 0:
                RenderSynchronizer.startListening(synchronizer);
                return;
            default:
                RenderSynchronizer.stopListening(synchronizer);
                return;
        }
    }
}
