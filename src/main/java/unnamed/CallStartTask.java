package unnamed;

import com.example.messenger.calls.CallRecorderModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/** A worker job with a module, a map and a promise; kind 3 starts a call recording. */
public final class CallStartTask implements Runnable {
    private final Object module;
    private final ReadableMap map;
    private final Promise promise;
    public final int kind;

    public CallStartTask(Object module, ReadableMap map, Promise promise, int kind) {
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
