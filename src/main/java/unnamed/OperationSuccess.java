package unnamed;

/** The operation finished. */
public final class OperationSuccess extends OperationState {
}
