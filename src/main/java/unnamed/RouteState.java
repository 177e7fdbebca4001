package unnamed;

/** The current routes, replaced as a whole. */
public final class RouteState {
    private RouteList routes = new RouteList();

    public RouteList getRoutes() {
        return routes;
    }

    public void applyRoutes(RouteList routes) {
        this.routes = routes;
    }
}
