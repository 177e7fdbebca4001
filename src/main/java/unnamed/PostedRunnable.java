package unnamed;

import kotlin.jvm.functions.Function1;

/** Kind 7: hands value to function when run, for example on the main looper. */
public final class PostedRunnable implements Runnable {
    public final Function1 function;
    public final int kind;
    public final Object value;

    public PostedRunnable(Function1 function, int kind, Object value) {
        this.function = function;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        function.invoke(value);
    }
}
