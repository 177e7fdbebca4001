package unnamed;

/** A set of handlers treated as one. */
public interface HandlerSet {
}
