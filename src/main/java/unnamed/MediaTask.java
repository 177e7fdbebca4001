/*
 * Packs the arguments of one MediaModule listing call into a Runnable; run picks the static method
 * by kind and passes module, offsets and promise through unchanged.
 */
package unnamed;

import com.example.messenger.media.MediaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;

public final class MediaTask implements Runnable {
    public final int kind;
    public final Object argument;
    public final MediaModule module;
    public final double startOffset;
    public final double endOffset;
    public final Promise promise;

    public MediaTask(Object argument, MediaModule module, double startOffset, double endOffset, Promise promise, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.module = module;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.promise = promise;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        double end = this.endOffset;
        Promise promise = this.promise;
        // Kind 0 expects a ReadableArray argument and calls runListFiles; every other kind expects
        // a String and calls runListMedia, so kind 1 with a String lists media. A mismatched
        // argument type fails with ClassCastException before either call.
        switch (kind) {
            case 0:
                MediaModule.runListFiles(
                        (ReadableArray) argument,
                        this.module,
                        this.startOffset,
                        end,
                        promise);
                return;
            default:
                MediaModule.runListMedia(
                        (String) argument,
                        this.module,
                        this.startOffset,
                        end,
                        promise);
                return;
        }
    }
}
