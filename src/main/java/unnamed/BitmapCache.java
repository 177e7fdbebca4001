package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** An LRU cache of bitmaps whose size is counted in bytes. */
public final class BitmapCache extends LruCache<String, Bitmap> {
    /** kind: 2, bitmaps by their byte count, is the only one. */
    public BitmapCache(int maxBytes, int kind) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
