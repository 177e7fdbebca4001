package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/** Ends a glyph's one-shot animation: the view drops the finished drawable and shows its still. */
public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
    public final GlyphView view;
    public final boolean loop;

    public AnimationCallbackAdapter(GlyphView view, boolean loop) {
        this.view = view;
        this.loop = loop;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        if (loop) return;
        if (view.drawable == drawable) {
            drawable.setCallback(null);
            view.drawable = null;
        }
        view.animating = false;
        view.invalidate();
    }
}
