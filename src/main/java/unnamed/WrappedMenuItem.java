package unnamed;

/** A menu item that wraps a platform one. */
public interface WrappedMenuItem {
}
