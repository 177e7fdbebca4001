package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** Completes with the list of its inputs' values once every input is done (see DispatchRunnable). */
public final class GatheringFuture extends SettableResult {
    public final boolean allMustSucceed;
    public final AtomicInteger remaining;
    public final ArrayList values;
    public final SettableResult completer = this;

    public GatheringFuture(int inputs, boolean allMustSucceed) {
        this.allMustSucceed = allMustSucceed;
        this.remaining = new AtomicInteger(inputs);
        this.values = new ArrayList(Collections.nCopies(inputs, null));
    }
}
