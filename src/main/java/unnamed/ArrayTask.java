package unnamed;

import com.example.messenger.media.MediaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;

/** Runnable for a MediaModule call that takes an array and a promise; kind selects the task. */
public final class ArrayTask implements Runnable {
    public final ReadableArray array;
    public final MediaModule module;
    public final Promise promise;
    public final int kind;

    public ArrayTask(ReadableArray array, MediaModule module, Promise promise, int kind) {
        this.array = array;
        this.module = module;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            MediaModule.runReadable(array, module, promise);
        } else {
            MediaModule.runClearCache(array, module, promise);
        }
    }
}
