package unnamed;

import com.example.messenger.calls.CallRecorderModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/** A worker job with a module, a map and a promise; kind 3 starts a call recording. */
public final class DispatchRunnable2 implements Runnable {
    private final Object module;
    private final ReadableMap map;
    private final Promise promise;
    public final int kind;

    public DispatchRunnable2(Object module, ReadableMap map, Promise promise, int kind) {
        this.module = module;
        this.map = map;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public void run() {
        CallRecorderModule.callStart((CallRecorderModule) module, map, promise);
    }
}
