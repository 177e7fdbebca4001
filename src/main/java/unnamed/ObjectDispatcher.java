/*
 * A callback whose int type picks what to do with a DispatchTarget. Only type 23 changes the
 * target, setting status to 1. Every other type only null-checks it. onEvent only casts the value.
 * The five-argument constructor always yields type 23.
 */
package unnamed;

import java.io.IOException;

public final class ObjectDispatcher implements ListenerAction, IterationCallback {

    public final int type;

    /**
     * Every argument is ignored, and the type is fixed at 23.
     */
    public ObjectDispatcher(EventSource eventSource, IdCounter loadInfo, EventPayload mediaData, IOException error, boolean flag) {
        this.type = 23;
    }

    public ObjectDispatcher(int type) {
        this.type = type;
    }

    @Override
    public final void onEvent(Object value, EventFlags event) {
        // The cast throws ClassCastException for a value that is not a DispatchTarget. Nothing
        // else happens.
        DispatchTarget invoker = (DispatchTarget) value;
    }

    @Override
    public final void invoke(Object value) {
        // The field is copied into a local before the switch.
        int type = this.type;

        DispatchTarget invoker = (DispatchTarget) value;
        switch (type) {
            case 0:
                // getClass() throws NullPointerException when value is null, so every branch
                // rejects a null target.
                invoker.getClass();
                break;
            case 1:
                invoker.getClass();
                break;
            case 2:
                invoker.getClass();
                break;
            case 3:
                invoker.getClass();
                break;
            case 4:
                invoker.getClass();
                break;
            case 5:
                invoker.getClass();
                break;
            case 6:
                invoker.getClass();
                break;
            case 7:
                invoker.getClass();
                break;
            case 8:
                invoker.getClass();
                break;
            case 9:
                invoker.getClass();
                break;
            case 10:
                invoker.getClass();
                break;
            case 11:
                invoker.getClass();
                break;
            // Type 12 has no case and falls through to default, which behaves the same as the
            // other plain cases.
            case 13:
                invoker.getClass();
                break;
            case 14:
                invoker.getClass();
                break;
            case 15:
                invoker.getClass();
                break;
            case 16:
                invoker.getClass();
                break;
            case 17:
                invoker.getClass();
                break;
            case 18:
                invoker.getClass();
                break;
            case 19:
                invoker.getClass();
                break;
            case 20:
                invoker.getClass();
                break;
            case 21:
                invoker.getClass();
                break;
            case 22:
                invoker.getClass();
                break;
            case 23:
                invoker.getClass();
                // The only branch that writes to the target.
                invoker.status = 1;
                break;
            case 24:
                invoker.getClass();
                break;
            case 25:
                invoker.getClass();
                break;
            case 26:
                invoker.getClass();
                break;
            case 27:
                invoker.getClass();
                break;
            case 28:
                invoker.getClass();
                break;
            default:
                invoker.getClass();
                break;
        }
    }
}
