package unnamed;

/** An SVG length: a value in a unit (px, %, em…). */
public final class SvgLength {
    public final double value;
    public final String unit;

    public SvgLength(double value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
