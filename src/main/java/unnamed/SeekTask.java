package unnamed;

import com.example.messenger.audio.AudioModule;
import com.facebook.react.bridge.Promise;

/** Seeks the voice player on the main looper (kind 0, the only one). */
public final class SeekTask implements Runnable {
    private final AudioModule module;
    private final double positionMs;
    private final Promise promise;

    public SeekTask(AudioModule module, double positionMs, Promise promise, int kind) {
        this.module = module;
        this.positionMs = positionMs;
        this.promise = promise;
    }

    @Override
    public void run() {
        AudioModule.runSeek(module, positionMs, promise);
    }
}
