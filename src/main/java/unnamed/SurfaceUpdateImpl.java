package unnamed;

/** The surface update of a surface adaptor. */
public final class SurfaceUpdateImpl extends SurfaceUpdate {
}
