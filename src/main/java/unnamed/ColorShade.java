package unnamed;

import android.graphics.Color;

/** Darker shades of a colour. */
public final class ColorShade {
    /** The opaque colour that keeps the fraction of each channel of color (the rest is black). */
    public static int mix(float fraction, int color) {
        return Color.rgb(Math.round(Color.red(color) * fraction),
                Math.round(Color.green(color) * fraction), Math.round(Color.blue(color) * fraction));
    }
}
