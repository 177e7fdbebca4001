package unnamed;

/** One period of a timeline. */
public final class RouteOptions {
}
