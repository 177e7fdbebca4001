package unnamed;

/** Dispatches one indexed route entry to a callback. */
public interface RouteContext {
    void dispatch(int index, RouteEntry entry, RouteCallback callback);
}
