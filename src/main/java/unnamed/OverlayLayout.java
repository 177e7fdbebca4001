package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

import kotlin.Triple;

/**
 * Sizes for the drawings over one pane of width×height (avatar, halo, captions, mic icon), scaled
 * from a 1080-high pane, and the caches of what has been drawn.
 */
public final class OverlayLayout {
    public final int width;
    public final int height;
    public final int avatarSize;
    public final int haloWidth;
    public final int haloLevels = 8;
    public final int margin;
    public final float textSize;
    public final int micIconHeight;
    /** name + colour → a Triple of (luma rows, U rows, V rows) of the background gradient. */
    public final HashMap<String, Triple> backgroundCache = new HashMap<>();
    /** name + photo path → YuvSprite[haloLevels]. */
    public final HashMap<String, YuvSprite[]> avatarCache = new HashMap<>();
    public final HashMap<String, Bitmap> photoCache = new HashMap<>();
    public final HashMap<String, YuvSprite> labelCache = new HashMap<>();
    public final HashMap<Integer, YuvSprite> micIconCache = new HashMap<>();

    public OverlayLayout(int width, int height) {
        this.width = width;
        this.height = height;
        // Even sizes keep the sprites on whole chroma samples: 220, 40 and 40 at 1080.
        avatarSize = height * 11 / 108 * 2;
        haloWidth = height / 54 * 2;
        margin = height / 54 * 2;
        textSize = height / 36f;
        micIconHeight = height / 54 * 2;
    }

    public void release() {
        for (Bitmap photo : photoCache.values()) {
            photo.recycle();
        }
        backgroundCache.clear();
        avatarCache.clear();
        photoCache.clear();
        labelCache.clear();
        micIconCache.clear();
    }
}
