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
     * Moves the records to pop into records (each with true in isRecordPop): the top one when
     * name is null and id negative, else down to the record named name (flag 1 pops it too).
     * Returns whether anything was popped.
     */
    public boolean popBackStackState(ArrayList records, ArrayList isRecordPop, String name, int id, int flags) {
        int index;
        if (name == null && id < 0) {
            index = mBackStack.size() - 1;
        } else {
            index = mBackStack.size() - 1;
            while (index >= 0 && !name.equals(((BackStackRecord) mBackStack.get(index)).mName)) {
                index--;
            }
            if (index < 0) {
                return false;
            }
            if ((flags & 1) == 0) {
                index++;
            }
        }
        if (index < 0 || index >= mBackStack.size()) {
            return false;
        }
        for (int i = mBackStack.size() - 1; i >= index; i--) {
            records.add(mBackStack.remove(i));
            isRecordPop.add(Boolean.TRUE);
        }
        return true;
    }
}
