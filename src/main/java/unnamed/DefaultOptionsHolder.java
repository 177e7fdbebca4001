package unnamed;

/** RequestBuilder's shared default options. */
public final class DefaultOptionsHolder {
}
