package unnamed;

/** A GlyphView's delayed steps: kind 0 shows the glyph text when no image came in time, 1 starts the animation. */
public final class ViewTask implements Runnable {
    private final GlyphView view;
    private final int kind;

    public ViewTask(GlyphView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            view.startAnimation();
        } else if (view.cachedBitmap == null && view.drawable == null && !view.glyphVisible) {
            view.glyphVisible = true;
            view.invalidate();
        }
    }
}
