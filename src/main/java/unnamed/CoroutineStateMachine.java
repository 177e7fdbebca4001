/*
 * Holds the suspended state of ScreenLoader.load: owner, screen state, the resume result and a
 * step label.
 */
package unnamed;

public final class CoroutineStateMachine extends ContinuationBase {
    public ScreenContext owner;
    public ScreenState state;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object r) {
        this.result = r;
        // Sets the top bit of label and keeps its lower bits, then re-enters load with this
        // object.
        this.label |= Integer.MIN_VALUE;
        return ScreenLoader.load(null, this);
    }

    public CoroutineStateMachine(SuspendContinuation continuation) {
        super(continuation);
    }
}
