package unnamed;

/** The video output that the default video config is built for. */
public final class DefaultVideoOutput {
}
