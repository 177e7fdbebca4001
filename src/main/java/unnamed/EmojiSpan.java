package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

/**
 * Draws one emoji of a text as the pack's small image, a square of the line's height; until the
 * image is loaded it draws the text itself and asks for the image, which redraws the text view.
 */
public final class EmojiSpan extends ReplacementSpan {
    public final String key;
    /** The small image's id in the bitmap cache. */
    private final String cacheKey;
    private final TextViewTarget target;
    private boolean requested;

    public EmojiSpan(String key, TextViewTarget target) {
        this.key = key;
        this.cacheKey = "s/" + key;
        this.target = target;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Bitmap bitmap = EmojiRegistry.bitmapCache.get(cacheKey);
        if (bitmap == null) {
            canvas.drawText(text, start, end, x, y, paint);
            if (!requested) {
                requested = true;
                EmojiRegistry.requestImage("s", key, new LambdaDispatcher(4, target));
            }
            return;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int left = (int) x;
        canvas.drawBitmap(bitmap, null,
                new Rect(left, y + metrics.ascent, left + metrics.descent - metrics.ascent, y + metrics.descent), paint);
    }
}
