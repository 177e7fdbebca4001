/*
 * Forwards each frame of a ValueAnimator to one target chosen by mode. Mode 0 feeds the fraction
 * into a bottom sheet's shape drawable, 1 sets a scrim's alpha, and any other mode scales a text
 * view uniformly. The animator must produce Float values for mode 0 and the default, and Integer
 * values for mode 1, or the casts fail.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Mode 0 drives a bottom sheet's shape interpolation, 1 a scrim's alpha, others a view's scale.
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Fixed per instance. Mode 0 expects a BottomSheetBehavior target, 1 a ScrimView, and anything
     * else a TextView.
     */
    public final int mode;

    public final Object target;

    public AnimatorUpdateHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                SheetShapeDrawable drawable = ((BottomSheetBehavior) target).shapeDrawable;
                if (drawable != null) {
                    ShapeState state = drawable.state;
                    // Skipping equal values avoids a redraw when the fraction has not moved, for
                    // example two frames both at 1.0.
                    if (state.interpolation != floatValue) {
                        state.interpolation = floatValue;
                        // Both flags are set so the shape and its bounds are rebuilt before the
                        // draw that invalidateSelf requests.
                        drawable.dirtyShape = true;
                        drawable.dirtyBounds = true;
                        drawable.invalidateSelf();
                    }
                }
                return;
            }
            case 1:
                ((ScrimView) target).setScrimAlpha((Integer) valueAnimator.getAnimatedValue());
                return;
            default: {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                View view = (TextView) target;
                // The same value goes on both axes, so 0.5 halves width and height around the
                // view's pivot.
                view.setScaleX(floatValue);
                view.setScaleY(floatValue);
                return;
            }
        }
    }
}
