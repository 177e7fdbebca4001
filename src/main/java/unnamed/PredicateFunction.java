package unnamed;

import kotlin.jvm.functions.Function1;

/** A function that answers Boolean for an item. */
public interface PredicateFunction extends Function1 {
}
