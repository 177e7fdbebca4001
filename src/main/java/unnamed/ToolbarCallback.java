package unnamed;

import kotlin.jvm.functions.Function1;

/** Receives the updates of one header toolbar field. */
public interface ToolbarCallback extends Function1 {
}
