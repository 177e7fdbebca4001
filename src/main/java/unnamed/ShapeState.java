package unnamed;

/** A sheet shape: corner radius scaled by interpolation (1 rounded, 0 square) and fill colour. */
public final class ShapeState {
    public float interpolation = 1f;
    public float cornerRadius;
    public int fillColor;
}
