/*
 * Value type holding a width, a height and a pixel ratio, which defaults to 1. equals compares all
 * three fields, and hashCode combines them so that equal values hash alike.
 */
package unnamed;

public final class SizeRatio {
    public static final SizeRatio EMPTY = new SizeRatio(0, 0);

    public final int height;
    public final float pixelRatio;
    public final int width;

    static {
        MediaUtil.keyFor(0);
        MediaUtil.keyFor(1);
        MediaUtil.keyFor(3);
    }

    public SizeRatio(int width, int height) {
        this(1.0f, width, height);
    }

    public SizeRatio(float pixelRatio, int width, int height) {
        this.width = width;
        this.height = height;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeRatio)) {
            return false;
        }
        SizeRatio other = (SizeRatio) obj;
        // The float comparison uses ==, so a NaN pixelRatio never equals anything, even itself.
        return width == other.width && height == other.height && pixelRatio == other.pixelRatio;
    }

    @Override
    public final int hashCode() {
        // For example, width 2 and height 3 give (219*31+3)*31 = 210552. Adding the bits of 1.0f
        // (1065353216) gives 1065563768.
        int i = (((217 + width) * 31) + height) * 31;
        return Float.floatToRawIntBits(pixelRatio) + i;
    }
}
