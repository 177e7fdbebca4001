package unnamed;

/** One entry of a route table, handed out with its index. */
public final class RouteEntry {
}
