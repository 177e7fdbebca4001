package unnamed;

/** The callback that a pending request was issued with. */
public interface RequestCallback {
}
