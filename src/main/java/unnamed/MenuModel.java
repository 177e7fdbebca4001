package unnamed;

import java.util.ArrayList;

/** A menu's items state; presenters are told when items change. */
public class MenuModel {
    public boolean itemsStale;
    public boolean actionItemsStale;
    public final ArrayList presenters = new ArrayList();

    /** A structural change marks the visible and action items stale; presenters then update. */
    public void onItemsChanged(boolean structureChanged) {
        if (structureChanged) {
            itemsStale = true;
            actionItemsStale = true;
        }
        for (Object presenter : presenters) {
            ((Runnable) presenter).run();
        }
    }
}
