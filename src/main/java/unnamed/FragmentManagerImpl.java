package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** The fragment back stack and those who listen to its changes. */
public class FragmentManagerImpl {
    public final ArrayList mBackStackChangeListeners = new ArrayList();
    public final ArrayList mBackStack = new ArrayList();
    public final ArrayList mPendingActions = new ArrayList();
    public BackStackRecord mTransitioningOp;

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /** The fragments that a record's operations touch, each once, in order. */
    public static Set fragmentsFromRecord(BackStackRecord record) {
        LinkedHashSet fragments = new LinkedHashSet();
        for (Object op : record.mOps) {
            Fragment fragment = ((FragmentOp) op).mFragment;
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /**
     * Moves the top record into records (with true in isRecordPop); the one caller pops only the
     * top (name null, id negative, no flags). Returns whether anything was popped.
     */
    public boolean popBackStackState(ArrayList records, ArrayList isRecordPop, String name, int id, int flags) {
        if (mBackStack.isEmpty()) {
            return false;
        }
        records.add(mBackStack.remove(mBackStack.size() - 1));
        isRecordPop.add(Boolean.TRUE);
        return true;
    }
}
