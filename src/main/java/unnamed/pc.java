package unnamed;

/** Rounding to the nearest int, halves up. */
public final class pc {
    public static int L(float value) {
        return Math.round(value);
    }
}
