/*
 * run dispatches to one static MediaModule task, passing module and promise; the promise is handed
 * on, not settled here.
 */
package unnamed;

import com.example.messenger.media.MediaModule;
import com.facebook.react.bridge.Promise;

/** Runnable for a MediaModule call that takes only its promise; kind selects the task. */
public final class PromiseAction implements Runnable {
    public final MediaModule module;
    public final Promise promise;
    public final int kind;

    public PromiseAction(MediaModule module, Promise promise, int kind) {
        this.module = module;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MediaModule.runListAlbums(module, promise);
                return;
            case 1:
                MediaModule.runCacheSizes(module, promise);
                return;
            // Any kind other than 0 or 1, negatives included, runs runListDownloaded, so an
            // unexpected kind runs that task instead of failing.
            default:
                MediaModule.runListDownloaded(module, promise);
                return;
        }
    }
}
