package unnamed;

/** The output that a requested surface feeds. */
public final class SurfaceOutput {
}
