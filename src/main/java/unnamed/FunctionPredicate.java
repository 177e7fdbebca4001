package unnamed;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin Function1 to a Predicate. The kind value decides which class the delegate is
 * cast to, so a delegate that does not match its kind throws ClassCastException.
 */
public final class FunctionPredicate implements Predicate {
    public final int kind;
    public final Function1 delegate;

    public FunctionPredicate(Function1 function1, int kind) {
        this.kind = kind;
        this.delegate = function1;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int kind = this.kind;
        Function1 delegate = this.delegate;
        // Kind 1 is the tabs container's filter and any other kind the tabs host's; both ask a
        // TabsScreenCallback. A null result from the delegate throws when it is unboxed.
        switch (kind) {
            case 0:
                return (Boolean) ((PredicateFunction) delegate).invoke(obj);
            case 1:
                {
                    TabsScreenCallback callback = (TabsScreenCallback) delegate;
                    return (Boolean) callback.invoke(obj);
                }
            default:
                {
                    TabsScreenCallback callback = (TabsScreenCallback) delegate;
                    return (Boolean) callback.invoke(obj);
                }
        }
    }
}
