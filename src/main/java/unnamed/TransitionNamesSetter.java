/*
 * Assigns transition names to pairs of views when run, giving entry i of each name list to entry i
 * of its view list.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class TransitionNamesSetter implements Runnable {
    public final int count;
    public final ArrayList fromViews;
    public final ArrayList fromNames;
    public final ArrayList toViews;
    public final ArrayList toNames;

    public TransitionNamesSetter(int count,
                                 ArrayList fromViews, ArrayList fromNames,
                                 ArrayList toViews, ArrayList toNames) {
        this.count = count;
        this.fromViews = fromViews;
        this.fromNames = fromNames;
        this.toViews = toViews;
        this.toNames = toNames;
    }

    @Override
    public final void run() {
        // Reads the first count entries of all four lists, so each must hold at least count items
        // or get throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            Object fromView = fromViews.get(i);
            Object fromName = fromNames.get(i);
            ((View) fromView).setTransitionName((String) fromName);
            Object toView = toViews.get(i);
            Object toName = toNames.get(i);
            ((View) toView).setTransitionName((String) toName);
        }
    }
}
