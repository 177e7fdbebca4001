/*
 * A HandlerSet backed by the given HandlerItem array, stored without copying.
 */
package unnamed;

public final class CompositeHandler implements HandlerSet {
    public final HandlerItem[] handlers;

    public CompositeHandler(HandlerItem[] handlers) {
        this.handlers = handlers;
    }
}
