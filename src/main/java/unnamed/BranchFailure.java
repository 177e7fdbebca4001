package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** The failure of an exhaustive choice that met a value none of its branches covers. */
public final class BranchFailure {
    private BranchFailure() {
    }

    public static void raise() {
        throw new NoWhenBranchMatchedException();
    }
}
