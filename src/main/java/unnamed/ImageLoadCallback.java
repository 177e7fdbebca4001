package unnamed;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives, on the main thread, the image that a GlyphView asked for. It applies only while the view
 * still wants that image (loadedKey "<bucket>/<key>"); no image shows the glyph text instead.
 */
public final class ImageLoadCallback implements Function1 {
    private final GlyphView view;
    private final String loadedKey;

    public ImageLoadCallback(GlyphView view, String key, String loadedKey, String bucket) {
        this.view = view;
        this.loadedKey = loadedKey;
    }

    @Override
    public Object invoke(Object bitmap) {
        if (Intrinsics.areEqual(view.loadedKey, loadedKey)) {
            if (bitmap != null) {
                view.cachedBitmap = (Bitmap) bitmap;
            } else {
                view.glyphVisible = true;
            }
            view.invalidate();
        }
        return Unit.INSTANCE;
    }
}
