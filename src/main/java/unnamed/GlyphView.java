/*
 * Custom view that shows an image for a key and picks one of three sources in onDraw: a loaded
 * Drawable, a cached Bitmap scaled into a centred square, or the glyph text sized from the shorter
 * side. setKey resets all loaded state and calls loadImage. loadImage picks a size bucket, shows
 * any cached small bitmap at once, posts loadRunnable after 150 ms and asks EmojiRegistry for the
 * image through an ImageLoadCallback. Animation is posted from onAttachedToWindow after delayMs,
 * or restarted by a changed playToken, and is torn down on detach.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GlyphView extends View {
    /**
     * Keeps onAttachedToWindow from posting animationRunnable twice; cleared on detach.
     */
    public boolean animating;
    public String anim;
    public Bitmap cachedBitmap;
    public int delayMs;
    public Drawable drawable;
    public boolean glyphVisible;
    public String key;
    /**
     * The bucket/key string of the last request, such as "l/" plus the key; loadImage skips work
     * when it matches.
     */
    public String loadedKey;
    public String mode;
    public final ViewTask loadRunnable;
    public final ViewTask animationRunnable;

    public final TextPaint textPaint;

    public final Paint bitmapPaint;

    public final Rect destRect;

    public boolean inline;

    public String glyph;

    public int playToken;

    /**
     * False until the first setPlayToken call, so the initial token assignment never starts an
     * animation.
     */
    public boolean playTokenChanged;

    public final String getAnim() {
        return this.anim;
    }

    public final int getDelayMs() {
        return this.delayMs;
    }

    public final String getGlyph() {
        return this.glyph;
    }

    public final boolean getInline() {
        return this.inline;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getMode() {
        return this.mode;
    }

    public final int getPlayToken() {
        return this.playToken;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scheduled only when mode is not "still", anim is not "none" and the system allows
        // animators; with the default anim "none" nothing is posted until setAnim changes it.
        if (!this.animating && !Intrinsics.areEqual(this.mode, "still") && !Intrinsics.areEqual(this.anim, "none") && ValueAnimator.areAnimatorsEnabled()) {
            this.animating = true;
            postDelayed(this.animationRunnable, this.delayMs);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Removing the pending start and releasing the drawable on detach keeps a detached view
        // from starting an animation or staying the drawable's callback.
        removeCallbacks(this.animationRunnable);
        clearDrawable();
        this.animating = false;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = this.drawable;
        if (drawable != null) {
            // Bounds follow the new size; loadImage may then switch buckets, for example when the
            // shorter side grows past 150 px it moves from "s" to "l".
            drawable.setBounds(computeDrawRect());
        }
        loadImage();
    }

    public final Rect getLayoutRect() {
        if (!this.inline) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        // When inline, sizes pass through ExecutorCallback.convertSize; a NaN result casts to 0,
        // giving an empty rect.
        int width = (int) ExecutorCallback.orDefault(ExecutorCallback.convertSize(getWidth()), Float.NaN);
        int height = (int) ExecutorCallback.orDefault(ExecutorCallback.convertSize(getHeight()), Float.NaN);
        return new Rect(0, 0, width, height);
    }

    /**
     * Builds the largest centred square in the layout rect, raised by the key's yOffsetRatio; a
     * 100x60 rect gives side 60, left 20, top 0, and a ratio of 0.1 moves top to -6. destRect is
     * updated in place and a copy is returned, so callers never hold the mutable field.
     */
    public final Rect computeDrawRect() {
        Rect rect = this.destRect;
        Rect layoutRect = getLayoutRect();
        int side = Math.min(layoutRect.width(), layoutRect.height());
        int left = (layoutRect.width() - side) / 2;
        int centredTop = (layoutRect.height() - side) / 2;
        String key = this.key;
        float yOffsetRatio = 0.0f;
        if (key != null) {
            HashMap map = EmojiRegistry.yOffsetRatios;
            Float ratio;
            // The registry's HashMap is read under its own lock.
            synchronized (map) {
                ratio = (Float) map.get(key);
            }
            if (ratio != null) {
                yOffsetRatio = ratio;
            }
        }
        int top = centredTop - Math.round(side * yOffsetRatio);
        rect.set(left, top, left + side, side + top);
        return new Rect(this.destRect);
    }

    public final void clearDrawable() {
        Drawable drawable = this.drawable;
        if (drawable == null) {
            return;
        }
        this.drawable = null;
        // Only an AnimatedImageDrawable needs stopping; dropping the callback detaches the
        // drawable from this view, and invalidate redraws with the next source.
        AnimatedImageDrawable animatedImageDrawable = drawable instanceof AnimatedImageDrawable ? (AnimatedImageDrawable) drawable : null;
        if (animatedImageDrawable != null) {
            animatedImageDrawable.stop();
        }
        drawable.setCallback(null);
        invalidate();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        ViewGroup viewGroup;
        canvas.getClass();
        int top = 0;
        if (this.inline) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            } else {
                viewGroup = null;
            }
            if (viewGroup != null) {
                // Nudge vertically to line up with the nearest line of the preceding TextView sibling.
                int index = viewGroup.indexOfChild(this) - 1;
                // Walks backwards past GlyphView siblings only, stopping at the first other child;
                // there is no shift when that child is not a TextView with a layout or this view
                // sits more than its own width to its left.
                while (true) {
                    TextView textView;
                    if (-1 < index) {
                        View child = viewGroup.getChildAt(index);
                        if (child instanceof GlyphView) {
                            index--;
                            continue;
                        }
                        textView = child instanceof TextView ? (TextView) child : null;
                    } else {
                        textView = null;
                    }
                    if (textView == null) {
                        break;
                    }
                    Layout layout = textView.getLayout();
                    if (layout == null || getLeft() < textView.getLeft() - getWidth()) {
                        break;
                    }
                    // Applies only when this view overlaps the TextView vertically and its right
                    // edge is within one width of the text's right edge; the glyph bottom is
                    // aligned to the baseline of the line under the view's middle.
                    if (getRight() <= getWidth() + textView.getRight() && getTop() <= textView.getBottom() && getBottom() >= textView.getTop()) {
                        int glyphBottom = getTop() + getLayoutRect().height();
                        int yInText = glyphBottom - getHeight() / 2 - textView.getTop() - textView.getTotalPaddingTop();
                        int line = layout.getLineForVertical(yInText < 0 ? 0 : yInText);
                        int shift = textView.getLineBounds(line, null) + textView.getTop() - glyphBottom;
                        // Shifts larger than a third of the view height are ignored; for a 30 px
                        // tall view only shifts of 10 px or less apply, so a mismatched line
                        // leaves the glyph in place.
                        if (Math.abs(shift) <= getHeight() / 3) {
                            top = shift;
                        }
                    }
                    break;
                }
            }
        }
        if (top != 0) {
            canvas.translate(0.0f, top);
        }
        // A drawable takes priority over the cached bitmap, which takes priority over the glyph
        // text.
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.draw(canvas);
            return;
        }
        Bitmap bitmap = this.cachedBitmap;
        if (bitmap != null) {
            // Called for its side effect of refreshing destRect before drawing.
            computeDrawRect();
            canvas.drawBitmap(bitmap, (Rect) null, this.destRect, this.bitmapPaint);
            return;
        }
        String glyph = this.glyph;
        if (this.glyphVisible && glyph != null) {
            Rect rect = getLayoutRect();
            // Text is 82% of the shorter side; subtracting the ascent/descent midpoint centres it
            // vertically, so ascent -40 and descent 10 give offset -15 and a baseline at centerY +
            // 15.
            float textSize = Math.min(rect.width(), rect.height()) * 0.82f;
            this.textPaint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            float centerX = rect.width() / 2.0f;
            float centerY = rect.height() / 2.0f;
            float baselineOffset = (fontMetrics.ascent + fontMetrics.descent) / 2.0f;
            canvas.drawText(glyph, centerX, centerY - baselineOffset, this.textPaint);
        }
    }

    /**
     * Returns early without a key or with an empty layout; a shorter side above 150 px selects
     * bucket "l", otherwise "s".
     */
    public final void loadImage() {
        final String key = this.key;
        if (key == null) {
            return;
        }
        Rect rect = getLayoutRect();
        final int shortSide = Math.min(rect.width(), rect.height());
        if (shortSide == 0) {
            return;
        }
        final String bucket = shortSide > 150 ? "l" : "s";
        String loadKey = bucket + '/' + key;
        // Repeat calls for the same bucket and key are ignored, so onSizeChanged reloads only when
        // the bucket changes.
        if (Intrinsics.areEqual(this.loadedKey, loadKey)) {
            return;
        }
        this.loadedKey = loadKey;
        Bitmap bitmap = this.cachedBitmap;
        // Until the requested image arrives, a small-bucket bitmap from the cache is shown if none
        // is held.
        if (bitmap == null) {
            bitmap = EmojiRegistry.bitmapCache.get("s/" + key);
        }
        this.cachedBitmap = bitmap;
        ViewTask viewTask = this.loadRunnable;
        // Reposting replaces any earlier 150 ms timer for loadRunnable.
        removeCallbacks(viewTask);
        postDelayed(viewTask, 150L);
        EmojiRegistry.requestImage(bucket, key, new ImageLoadCallback(this, key, loadKey, bucket));
    }

    @Override // android.view.View
    public final boolean verifyDrawable(Drawable who) {
        who.getClass();
        // Lets invalidations from the current drawable reach this view, which an animated drawable
        // needs in order to redraw its frames.
        return who == this.drawable || super.verifyDrawable(who);
    }

    public final void startAnimation() {
        AnimatedImageDrawable animatedImageDrawable;
        final String key = this.key;
        if (key != null && !Intrinsics.areEqual(this.anim, "none")) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Animated drawables need API 28 (P); on older versions nothing happens.
            if (sdkInt < Build.VERSION_CODES.P) {
                return;
            }
            Drawable drawable = this.drawable;
            if (drawable instanceof AnimatedImageDrawable) {
                animatedImageDrawable = (AnimatedImageDrawable) drawable;
            } else {
                animatedImageDrawable = null;
            }
            // An already-loaded animation is restarted from its beginning.
            if (animatedImageDrawable != null) {
                animatedImageDrawable.stop();
                animatedImageDrawable.start();
                return;
            }
            boolean remote = Intrinsics.areEqual(this.anim, "remote");
            BoundFunction1 callback = new BoundFunction1(this, 0, key);
            if (sdkInt < Build.VERSION_CODES.P) {
                callback.invoke(null);
                return;
            }
            // Otherwise the animated image is loaded on EmojiRegistry's executor, flagged remote
            // when anim is "remote", and passed to the BoundFunction1 callback.
            EmojiRegistry.executor.execute(new LoadTask(key, remote, callback, 1));
        }
    }

    public final void setMode(String mode) {
        mode.getClass();
        this.mode = mode;
    }

    public final void setAnim(String anim) {
        anim.getClass();
        this.anim = anim;
    }

    public final void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public final void setPlayToken(int playToken) {
        // Only a change after the first assignment restarts the animation: a first call from 0 to
        // 1 only records the token, a later change from 1 to 2 calls startAnimation, and setting 2
        // again does nothing.
        boolean changed = this.playToken != playToken;
        this.playToken = playToken;
        if (changed && this.playTokenChanged) {
            startAnimation();
        }
        this.playTokenChanged = true;
    }

    public final void setGlyph(String glyph) {
        this.glyph = glyph;
    }

    public final void setKey(String key) {
        // The same key is a no-op; a new key discards the drawable, cached bitmap and loadedKey
        // and hides the glyph text before starting a load.
        if (Intrinsics.areEqual(this.key, key)) {
            return;
        }
        this.key = key;
        clearDrawable();
        this.cachedBitmap = null;
        this.loadedKey = null;
        this.glyphVisible = false;
        loadImage();
    }

    public final void setInline(boolean inline) {
        if (this.inline == inline) {
            return;
        }
        // Changing inline changes getLayoutRect, so the drawable bounds are recomputed.
        this.inline = inline;
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setBounds(computeDrawRect());
        }
        invalidate();
    }

    public GlyphView(ThemedContext themedContext) {
        super(themedContext);
        // With anim defaulting to "none", no animation runs until setAnim is called; loadRunnable
        // and animationRunnable are ViewTask instances built with 0 and 1.
        this.mode = "once";
        this.anim = "none";
        // The bitmap paint adds FILTER_BITMAP_FLAG for smoother scaled bitmaps.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment makes centerX in onDraw the glyph's horizontal middle.
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;
        this.loadRunnable = new ViewTask(this, 0);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.destRect = new Rect();
        this.animationRunnable = new ViewTask(this, 1);
    }
}
