package unnamed;

/** What changed between two states. */
public final class ChangePayload {
}
