package unnamed;

/** Listens to a tabs container. */
public interface TabsListenerBase {
}
