/*
 * Immutable position x, y and size width, height as floats, with no range checks.
 */
package unnamed;

/** A view's frame in pixels. */
public final class RectFrame {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public RectFrame(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
