package unnamed;

/** Told about the routes that a context dispatches. */
public interface RouteCallback {
}
