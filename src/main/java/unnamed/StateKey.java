package unnamed;

/** Identifies one version of a holder's state; a task for an older key is stale. */
public final class StateKey {
}
