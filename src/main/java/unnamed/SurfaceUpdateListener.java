package unnamed;

/** Told when a surface is updated. */
public interface SurfaceUpdateListener {
}
