/*
 * Fills a path whose top two corners are rounded by cornerRadius times interpolation and whose
 * bottom corners are square. The path is cached and rebuilt in draw only when dirtyShape or
 * dirtyBounds is set, and both are cleared after the rebuild.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A bottom sheet background with rounded top corners; the path is rebuilt when marked dirty. */
public class SheetShapeDrawable extends Drawable {
    public final ShapeState state;
    /**
     * Starts true so the first draw builds the path; set it after changing the state's radius or
     * interpolation, or the old shape stays.
     */
    public boolean dirtyShape = true;
    public boolean dirtyBounds = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SheetShapeDrawable(ShapeState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirtyShape || dirtyBounds) {
            float radius = state.cornerRadius * state.interpolation;
            path.reset();
            // Radii come in x,y pairs clockwise from top-left, so only the top corners round;
            // radius 24 with interpolation 0.5 gives 12 there.
            path.addRoundRect(new RectF(getBounds()), new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f},
                    Path.Direction.CW);
            dirtyShape = false;
            dirtyBounds = false;
        }
        // The colour is read on every draw, so a fill change needs no dirty flag.
        paint.setColor(state.fillColor);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        dirtyBounds = true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
