package unnamed;

import android.graphics.Color;

/** Darker shades of a colour. */
public final class ColorShade {
    /** The opaque colour that keeps the fraction f of each channel of color (the rest is black). */
    public static int mix(float f, int color) {
        return Color.rgb(Math.round(Color.red(color) * f), Math.round(Color.green(color) * f),
                Math.round(Color.blue(color) * f));
    }
}
