package unnamed;

import com.example.messenger.audio.AudioModule;
import com.facebook.react.bridge.Promise;

/** Stops the voice recording on the main looper (kind 0, the only one). */
public final class StopRecordingTask implements Runnable {
    private final AudioModule module;
    private final Promise promise;
    private final boolean cancel;

    public StopRecordingTask(AudioModule module, Promise promise, boolean cancel, int kind) {
        this.module = module;
        this.promise = promise;
        this.cancel = cancel;
    }

    @Override
    public void run() {
        AudioModule.runStopRecording(module, promise, cancel);
    }
}
