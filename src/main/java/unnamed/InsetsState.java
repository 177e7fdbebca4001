/*
 * Holds one immutable set of safe-area insets, in the top, right, bottom, left order the
 * constructor takes.
 */
package unnamed;

/** Safe-area insets in pixels. */
public final class InsetsState {
    public final float top;
    public final float right;
    public final float bottom;
    public final float left;

    public InsetsState(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
