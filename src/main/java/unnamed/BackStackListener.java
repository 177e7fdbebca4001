package unnamed;

import java.util.ArrayList;

/** Prepares a back stack pop, filling records and their pop flags; true when something pops. */
public interface BackStackListener {
    boolean popBackStackPrepared(ArrayList records, ArrayList isRecordPop);
}
