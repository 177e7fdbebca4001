package unnamed;

/** The future that a completer resolves. */
public final class ResolvableResult extends SettableResult {
}
