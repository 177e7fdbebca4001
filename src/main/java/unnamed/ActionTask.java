/*
 * Runs one AudioModule call, chosen by kind, when it is executed. It passes along the module and
 * promise it was built with, so that static method settles the promise.
 */
package unnamed;

import com.example.messenger.audio.AudioModule;
import com.facebook.react.bridge.Promise;

/** An audio call run on the main looper: 0 start recording, 1 pause, 2 stop playback. */
public final class ActionTask implements Runnable {
    private final AudioModule module;
    private final Promise promise;
    private final int kind;

    public ActionTask(AudioModule module, Promise promise, int kind) {
        this.module = module;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AudioModule.runStartRecording(module, promise);
                break;
            case 1:
                AudioModule.runPause(module, promise);
                break;
            // Any kind other than 0 or 1 lands here, not only 2. An unexpected value therefore
            // stops playback.
            default:
                AudioModule.runStop(module, promise);
                break;
        }
    }
}
