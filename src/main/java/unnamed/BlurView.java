/*
 * Paints a live blurred copy of another view behind this one. On each hardware-accelerated draw it
 * finds the target by id under the root view and records the target into a RenderNode, shifted so
 * the region under this view lands in it. It then draws that node through a blur RenderEffect,
 * optionally chained with a liquid shader. The effect is rebuilt only when a setter marks it dirty
 * or the size or radius changes. Attach and detach add and remove the scroll and pre-draw
 * listeners, and without a node, a target or a size the view paints its fallback color instead.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

import kotlin.Result;
import kotlin.ResultKt;

public final class BlurView extends View {
    /**
     * Raised while the target is being recorded; a BlurView drawn inside that recording sees it
     * set, skips the target lookup and paints its fallback color, so a target is never recorded
     * into itself recursively.
     */
    public static boolean isRenderingBlur = false;

    public float blurRadiusDp = 24f;
    public float cornerRadiusDp;
    public int overlayColor;
    public int fallbackColor;
    public String targetId;
    public boolean liquid;

    /**
     * Only created on Android 12 (S) and later; when null, every draw takes the fallback-color
     * path.
     */
    public final RenderNode renderNode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ThumbnailLoader.newRenderNode() : null;
    public WeakReference<View> targetViewRef;
    /**
     * Starts true so the first draw with a target builds the effect; cleared once an effect has
     * been set on the node.
     */
    public boolean blurDirty = true;

    // Position tracking
    public final int[] windowLocation = new int[2];
    public final int[] targetWindowLocation = new int[2];
    /**
     * Integer.MIN_VALUE until a draw with a target stores this view's real window offset from the
     * target.
     */
    public int offsetX = Integer.MIN_VALUE;
    public int offsetY = Integer.MIN_VALUE;

    // Scroll listener
    public final BlurScrollListener scrollListener = new BlurScrollListener(this);

    // Pre-draw listener
    public final PreDrawLocationListener preDrawListener = new PreDrawLocationListener(this);

    // Size and radius the current effect was built for
    public int lastWidth;
    public int lastHeight;
    public int lastRadius;

    public BlurView(ThemedContext context) {
        super(context);
        // A laid-out view with a nonzero size never reports -1, so the first draw's size
        // comparison also forces a rebuild.
        lastWidth = -1;
        lastHeight = -1;
        lastRadius = -1;
    }

    /**
     * Radius, corner radius and liquid feed the built effect, so their setters mark it dirty; the
     * overlay and fallback colors are read on each draw and only need invalidate().
     */
    public final void setBlurRadiusDp(float blurRadiusDp) {
        this.blurRadiusDp = blurRadiusDp;
        blurDirty = true;
        invalidate();
    }

    public final void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public final void setFallbackColor(int fallbackColor) {
        this.fallbackColor = fallbackColor;
        invalidate();
    }

    /**
     * Dropping the cached reference makes the next draw search the view tree for the new id.
     */
    public final void setTargetId(String id) {
        this.targetId = id;
        targetViewRef = null;
        invalidate();
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final float getBlurRadiusDp() {
        return this.blurRadiusDp;
    }

    public final void setCornerRadiusDp(float radius) {
        this.cornerRadiusDp = radius;
        blurDirty = true;
        invalidate();
    }

    public final float getCornerRadiusDp() {
        return this.cornerRadiusDp;
    }

    public final void setLiquid(boolean liquid) {
        this.liquid = liquid;
        blurDirty = true;
        invalidate();
    }

    public final boolean getLiquid() {
        return this.liquid;
    }

    public final int getFallbackColor() {
        return this.fallbackColor;
    }

    public final int getOverlayColor() {
        return this.overlayColor;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        // Clearing the reference means the next draw after a re-attach searches for the target
        // again.
        targetViewRef = null;

        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        View targetView = null;
        if (renderNode != null && canvas.isHardwareAccelerated() && !isRenderingBlur) {
            // A cached target is reused while it is still attached; a cleared, missing or detached
            // one triggers a new search from the root view, and a failed search caches null.
            if (targetViewRef == null || (targetView = targetViewRef.get()) == null || !targetView.isAttachedToWindow()) {
                String id = targetId;
                if (id != null) {
                    View root = getRootView();
                    targetView = ViewFinder.findByTargetId(root, id);
                    targetViewRef = targetView != null ? new WeakReference(targetView) : null;
                } else {
                    targetView = null;
                }
            }
        }

        if (renderNode != null && targetView != null && getWidth() != 0 && getHeight() != 0) {
            // Calculate the current offset between this view and the target view
            int[] loc = windowLocation;
            getLocationInWindow(loc);
            int[] targetLoc = targetWindowLocation;
            targetView.getLocationInWindow(targetLoc);
            // Position of this view relative to the target
            int newOffsetX = loc[0] - targetLoc[0];
            int newOffsetY = loc[1] - targetLoc[1];
            // Update tracked offset
            offsetX = newOffsetX;
            offsetY = newOffsetY;

            // Render target view into RenderNode
            final float blurRadiusPx = blurRadiusDp * getResources().getDisplayMetrics().density;
            final int radiusPx = (int) blurRadiusPx;
            // Enlarge the node by the blur radius on every side so the edge blur spreads in from outside
            ThumbnailLoader.setNodeSize(renderNode, getWidth() + radiusPx * 2, getHeight() + radiusPx * 2);

            // Rebuild the effect when settings, size or radius changed
            if (blurDirty || lastWidth != getWidth() || lastHeight != getHeight() || lastRadius != radiusPx) {
                lastWidth = getWidth();
                lastHeight = getHeight();
                lastRadius = radiusPx;

                // A radius of zero or less leaves blurEffect null, and that null is what the node
                // receives unless a liquid effect is built.
                RenderEffect blurEffect = blurRadiusPx > 0f
                    ? BlurCompat.createBlurEffect(blurRadiusPx, blurRadiusPx)
                    : null;

                // The liquid path needs RuntimeShader, which exists from Android 13 (TIRAMISU) on.
                if (liquid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Fall back to the plain blur if the liquid effect can't be built
                    Object result;
                    try {
                        result = buildBlurEffect(radiusPx, blurEffect);
                    } catch (Throwable t) {
                        result = ResultKt.createFailure(t);
                    }
                    RenderEffect liquidEffect = result instanceof Result.Failure ? null : (RenderEffect) result;
                    BlurCompat.setRenderEffect(renderNode, liquidEffect != null ? liquidEffect : blurEffect);
                } else {
                    BlurCompat.setRenderEffect(renderNode, blurEffect);
                }
                blurDirty = false;
            }
            RecordingCanvas rc = renderNode.beginRecording();
            isRenderingBlur = true;

            try {
                // Shift by the blur radius and the current offset so the target region under this view
                // (including any animation offset) lands in the node
                rc.translate(radiusPx - offsetX, radiusPx - offsetY);

                // Example: with a 63px radius and offset (0, 500), the canvas is translated by
                // (63, -437). Target row 437, which is 63px above this view's top, lands at node
                // row 0, leaving a 63px margin on each side.
                targetView.draw(rc);
            } finally {
                // Resetting in finally keeps an exception from the target's draw from leaving
                // every later BlurView stuck on its fallback color; endRecording closes the
                // recording begun above.
                isRenderingBlur = false;
                renderNode.endRecording();
            }

            canvas.save();
            // Shifting back by the radius lines the node's center up with this view, so the margin
            // lies outside this view's bounds.
            canvas.translate(-(float)radiusPx, -(float)radiusPx);

            // Draw the RenderNode to our canvas
            canvas.drawRenderNode(renderNode);

            canvas.restore();
            // Drawn after restore, so the overlay tint covers exactly this view's area on top of
            // the blurred copy.
            canvas.drawColor(overlayColor);
            return;
        } else {
            canvas.drawColor(fallbackColor);
            return;
        }
    }

    /**
     * Builds a RuntimeShader sized to this view, gives it the integer blur radius and the corner
     * radius in pixels, and wraps it in a RenderEffect. It may throw, in which case onDraw catches
     * the Throwable and uses the plain blur.
     */
    public final RenderEffect buildBlurEffect(int radiusPx, RenderEffect blurEffect) {
        float density = getResources().getDisplayMetrics().density;
        float cornerRadiusPx = cornerRadiusDp * density;

        // Custom AGSL shader for the liquid refraction
        RuntimeShader shader = ShaderEffects.newLiquidShader();
        ShaderUniforms.setSize(shader, getWidth(), getHeight());
        ShaderUniforms.setBlurRadius(shader, radiusPx);
        ShaderEffects.setCornerRadius(shader, cornerRadiusPx);
        // Liquid parameters scale with the display density
        float refraction = Math.min(cornerRadiusPx, 18f * density);           // at most 18dp of pull
        float edgeDepth = density;               // 1dp of depth
        ShaderEffects.setRefraction(shader, refraction);
        ShaderEffects.setEdgeDepth(shader, edgeDepth);
        ShaderEffects.setDefaultDispersion(shader);
        ShaderEffects.setDefaultHighlight(shader);
        ShaderEffects.setDefaultTint(shader);
        ShaderEffects.setDefaultSaturation(shader);
        RenderEffect shaderEffect = ShaderEffects.createShaderEffect(shader);
        if (blurEffect != null) {
            // createChainEffect applies its inner effect first, so the blur runs on the recorded
            // target and the shader then works on the blurred pixels.
            RenderEffect chained = RenderEffect.createChainEffect(shaderEffect, blurEffect);
            shaderEffect = chained;
        }
        return shaderEffect;
    }
}
