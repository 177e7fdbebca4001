package unnamed;

/** The lifecycle that image requests follow. */
public interface GlideLifecycle {
}
