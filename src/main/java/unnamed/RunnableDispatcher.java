package unnamed;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

/** Kind 14: decodes a downloaded image file and hands the drawable (null on failure) to callback on the main thread. */
public final class RunnableDispatcher implements Runnable {
    public final Object payload;
    public final int kind;
    public final Object callback;

    public RunnableDispatcher(Object payload, int kind, Object callback) {
        this.payload = payload;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = (File) payload;
        Drawable drawable = null;
        if (file != null) {
            try {
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            } catch (IOException | RuntimeException e) {
                drawable = null;
            }
        }
        // Kind 9 hands the drawable to callback on the main thread, where views may be touched.
        new LambdaDispatcher(9, (Function1) callback).invoke(drawable);
    }
}
