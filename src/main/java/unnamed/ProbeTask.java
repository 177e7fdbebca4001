package unnamed;

import com.example.messenger.calls.CallRecorderModule;
import com.facebook.react.bridge.Promise;

/** A worker job that settles a promise; kind 9 probes the encoders. */
public final class ProbeTask implements Runnable {
    public final int kind;
    private final Promise promise;

    public ProbeTask(int kind, Promise promise) {
        this.kind = kind;
        this.promise = promise;
    }

    @Override
    public void run() {
        CallRecorderModule.callEncoderProbe(promise);
    }
}
