/*
 * Prepares and runs a pop of the topmost back-stack entry on the wrapped manager. The top record
 * is stored as mTransitioningOp and each of its fragments is flagged as transitioning, then
 * popBackStackState is called with the two lists passed in. An empty back stack is logged and
 * yields false without touching any record. When change listeners are registered and records were
 * produced, the fragments of every record are gathered before the pop result is returned
 * unchanged.
 */
package unnamed;

import android.util.Log;

import com.swmansion.rnscreens.gamma.stack.host.StackContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class BackStackPopCallback implements BackStackListener {
    /**
     * Manager whose back stack, pending actions and listener list are read and changed on every
     * call.
     */
    public final FragmentManagerImpl manager;

    public BackStackPopCallback(FragmentManagerImpl fragmentManager) {
        manager = fragmentManager;
    }

    @Override
    public final boolean popBackStackPrepared(ArrayList records, ArrayList isRecordPop) {
        FragmentManagerImpl fragmentManager = manager;
        ArrayList listeners = fragmentManager.mBackStackChangeListeners;
        if (FragmentManagerImpl.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "FragmentManager has the following pending actions inside of prepareBackStackState: " + fragmentManager.mPendingActions);
        }
        boolean popped;
        if (fragmentManager.mBackStack.isEmpty()) {
            Log.i("FragmentManager", "Ignoring call to start back stack pop because the back stack is empty.");
            popped = false;
        } else {
            // Only the last (top) entry is prepared, and it is saved as mTransitioningOp before
            // popBackStackState runs.
            BackStackRecord record = (BackStackRecord) fragmentManager.mBackStack.get(fragmentManager.mBackStack.size() - 1);
            fragmentManager.mTransitioningOp = record;
            ArrayList ops = record.mOps;
            int size = ops.size();
            for (int i = 0; i < size; i++) {
                // Ops with no fragment are skipped, so only real fragments get the transitioning
                // flag.
                Fragment fragment = ((FragmentOp) ops.get(i)).mFragment;
                if (fragment != null) {
                    fragment.mTransitioning = true;
                }
            }
            // records and isRecordPop are handed over as given and read again afterwards, so
            // callers must pass mutable lists.
            popped = fragmentManager.popBackStackState(records, isRecordPop, null, -1, 0);
        }
        // The listener pass is skipped when no listener is registered or no record was produced,
        // for example after the empty-stack branch.
        if (listeners.isEmpty() || records.size() <= 0) {
            return popped;
        }
        ((Boolean) isRecordPop.get(records.size() - 1)).getClass();
        // A LinkedHashSet keeps each fragment once, in record order, even when several records
        // touch the same fragment.
        LinkedHashSet fragments = new LinkedHashSet();
        Iterator recordIterator = records.iterator();
        while (recordIterator.hasNext()) {
            fragments.addAll(FragmentManagerImpl.fragmentsFromRecord((BackStackRecord) recordIterator.next()));
        }
        Iterator listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            StackContainer stackContainer = (StackContainer) listenerIterator.next();
            Iterator fragmentIterator = fragments.iterator();
            while (fragmentIterator.hasNext()) {
                fragmentIterator.next();
                stackContainer.getClass();
            }
        }
        return popped;
    }
}
