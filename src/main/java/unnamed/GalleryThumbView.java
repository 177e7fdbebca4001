package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

/**
 * A gallery cell: shows a small preview of the photo or video at {@code uri} (content:// or
 * file://). Previews are decoded off the main thread; a preview that arrives after the cell was
 * given another uri is dropped.
 */
public final class GalleryThumbView extends ImageView {
    /** Previews are decoded for a cell of about this many pixels a side. */
    private static final int THUMB_SIDE = 320;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile String uri;

    public GalleryThumbView(ThemedContext context) {
        super(context);
    }

    public void setUri(String uri) {
        if (Intrinsics.areEqual(uri, this.uri)) {
            return;
        }
        this.uri = uri;
        setImageDrawable(null);
        if (uri == null || uri.length() == 0) {
            return;
        }
        final Context context = getContext();
        LOADER.execute(() -> {
            // A cell that scrolled on to another item no longer needs this preview.
            if (!uri.equals(this.uri)) {
                return;
            }
            Bitmap preview = load(context, Uri.parse(uri));
            MAIN.post(() -> {
                if (preview != null && uri.equals(this.uri)) {
                    setImageBitmap(preview);
                }
            });
        });
    }

    private static Bitmap load(Context context, Uri source) {
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "content".equals(source.getScheme())) {
            try {
                // The MediaStore keeps ready previews for photos and videos alike.
                return resolver.loadThumbnail(source, new Size(THUMB_SIDE, THUMB_SIDE), null);
            } catch (Exception e) {
                // Not a MediaStore item, or no preview: decode the file itself.
            }
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(source);
            if (in != null) {
                try {
                    BitmapFactory.decodeStream(in, null, bounds);
                } finally {
                    in.close();
                }
            }
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // The largest power of two that keeps the shorter side at least THUMB_SIDE.
                while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMB_SIDE) {
                    options.inSampleSize *= 2;
                }
                in = resolver.openInputStream(source);
                if (in != null) {
                    try {
                        return BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            // Unreadable as an image: it may be a video.
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, source);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing more to free.
            }
        }
    }
}
