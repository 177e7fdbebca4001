package unnamed;

/** An operation's outcome: SUCCESS, or an OperationFailure with its cause. */
public abstract class OperationState {
    public static final OperationSuccess SUCCESS = new OperationSuccess();
}
