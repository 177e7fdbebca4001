/*
 * Paints the whole view black at scrimAlpha opacity; setScrimAlpha stores the alpha and
 * invalidates, so the next onDraw uses it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** A black scrim whose alpha is animated. */
public class ScrimView extends View {
    /**
     * Used as the alpha byte of the fill, so 0 to 255.
     */
    public int scrimAlpha;

    public ScrimView(Context context) {
        super(context);
    }

    public void setScrimAlpha(int alpha) {
        scrimAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(scrimAlpha, 0, 0, 0));
    }
}
