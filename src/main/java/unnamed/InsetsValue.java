/*
 * Holds immutable pixel insets in left, top, right, bottom order, with NONE as zero on all four
 * sides.
 */
package unnamed;

/** Insets in pixels on four sides. */
public final class InsetsValue {
    public static final InsetsValue NONE = new InsetsValue(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValue(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** The larger value on each side. */
    public static InsetsValue combine(InsetsValue a, InsetsValue b) {
        // Takes the maximum per side: (10,0,0,5) combined with (0,24,0,8) gives (10,24,0,8).
        return new InsetsValue(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }
}
