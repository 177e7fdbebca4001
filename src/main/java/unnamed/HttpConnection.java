package unnamed;

/** The connection an HTTP exchange runs on. */
public interface HttpConnection {
}
