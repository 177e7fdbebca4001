package unnamed;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

/** RenderEffect calls of the glass blur (API 31+). */
public final class BlurCompat {
    /** A Gaussian blur with these radii in pixels; edges repeat the border pixels. */
    public static RenderEffect createBlurEffect(float radiusX, float radiusY) {
        return RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP);
    }

    /** Sets the node's effect; null removes it. */
    public static void setRenderEffect(RenderNode node, RenderEffect effect) {
        node.setRenderEffect(effect);
    }
}
