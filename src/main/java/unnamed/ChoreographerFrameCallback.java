/*
 * Runs a deferred layout pass on the next Choreographer frame: it clears the host's scheduling
 * fields, installs the captured task as the host's pending task, applies the layout and then
 * dispatches updates.
 */
package unnamed;

import android.view.Choreographer;

public final class ChoreographerFrameCallback implements Choreographer.FrameCallback {
    public final ScreenLayoutTask pending;
    public final ScreenLayoutHost owner;

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        // Resetting the scheduling fields first means any scheduling check made during applyLayout
        // or dispatchUpdates sees no frame pending.
        this.owner.frameCallback = null;
        this.owner.layoutScheduled = false;
        ScreenLayoutHost screenLayoutHost = this.owner;
        // The task captured at scheduling time is installed before applyLayout, so that pass works
        // on it.
        screenLayoutHost.pendingTask = this.pending;
        screenLayoutHost.applyLayout();
        this.owner.dispatchUpdates();
    }

    public ChoreographerFrameCallback(ScreenLayoutHost screenLayoutHost, ScreenLayoutTask screenLayoutTask) {
        this.owner = screenLayoutHost;
        this.pending = screenLayoutTask;
    }
}
