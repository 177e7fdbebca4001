package unnamed;

import kotlin.jvm.functions.Function0;

/** The application's React host, built on the first getValue() and kept. */
public final class ReactHostLazy extends LazyValue {
    public ReactHostLazy(Function0<?> initializer) {
        super(initializer);
    }
}
