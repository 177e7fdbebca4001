package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.example.messenger.media.MediaModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Watches the MediaStore for Media.watchGallery and tells JavaScript "GalleryChanged" with the
 * changed {@code uri}. A burst of changes (a camera shot, a batch copy) gives one event, sent
 * DEBOUNCE_MS after the last change, with the last changed uri.
 */
public final class GalleryObserver extends ContentObserver {
    private static final long DEBOUNCE_MS = 500L;

    private final MediaModule module;
    private final Handler handler;
    private Uri lastUri;
    private final Runnable emit = new Runnable() {
        @Override
        public void run() {
            WritableMap params = Arguments.createMap();
            params.putString("uri", lastUri != null ? lastUri.toString() : null);
            module.ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("GalleryChanged", params);
        }
    };

    public GalleryObserver(MediaModule module, Handler handler) {
        super(handler);
        this.module = module;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        lastUri = uri;
        handler.removeCallbacks(emit);
        handler.postDelayed(emit, DEBOUNCE_MS);
    }
}
