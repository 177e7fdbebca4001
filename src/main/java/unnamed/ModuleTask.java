/*
 * Carries the arguments of one MediaModule call to whichever thread runs it. The constructor
 * taking key, subdir and url sets up runDownload; the one taking path, mime type and name sets up
 * runSaveToDevice. The three string fields take their meaning from the constructor used, and save
 * records which constructor that was.
 */
package unnamed;

import com.example.messenger.media.MediaModule;
import com.facebook.react.bridge.Promise;

/** Runnable for MediaModule's download and saveToDevice; the constructor used picks the task. */
public final class ModuleTask implements Runnable {
    private final boolean save;
    private final MediaModule module;
    private final String first;
    private final String second;
    private final String third;
    private final Promise promise;

    /** download: key, subdir, url. */
    public ModuleTask(MediaModule module, String key, String subdir, String url, Promise promise) {
        this.save = false;
        this.module = module;
        this.first = key;
        this.second = subdir;
        this.third = url;
        this.promise = promise;
    }

    /** saveToDevice: path, mime type, name. */
    public ModuleTask(String path, String mimeType, MediaModule module, Promise promise, String name) {
        this.save = true;
        this.module = module;
        this.first = path;
        this.second = mimeType;
        this.third = name;
        this.promise = promise;
    }

    @Override
    public final void run() {
        // save is fixed at construction, so one instance always runs the same call.
        if (save) {
            MediaModule.runSaveToDevice(module, first, second, third, promise);
        } else {
            MediaModule.runDownload(module, first, second, third, promise);
        }
    }
}
