package unnamed;

/** The run-time extras that a work request is started with. */
public final class WorkSpecData {
}
