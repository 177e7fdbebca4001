package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value computed once, on the first getValue(), under a lock (kotlin's synchronized lazy). */
public final class ReactHostLazy implements Lazy<Object> {
    private final Lazy<Object> lazy;

    public ReactHostLazy(Function0<?> initializer) {
        this.lazy = LazyKt.lazy(initializer::invoke);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
