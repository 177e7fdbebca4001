package unnamed;

/** A suspendable step that resumes its completion after invokeSuspend. */
public abstract class ContinuationBase implements SuspendContinuation {
    public final SuspendContinuation completion;

    public ContinuationBase(SuspendContinuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
