/*
 * Reacts to an action provider's visibility change by marking the owning menu's items stale and
 * notifying the menu; with no target set, the change is ignored.
 */
package unnamed;

import android.view.ActionProvider;

public final class VisibilityForwarder implements ActionProvider.VisibilityListener {
    public BitmapProcessor target;
    public final ActionProvider provider;

    public VisibilityForwarder(WrappedMenuItem outer, ActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean visible) {
        if (this.target != null) {
            MenuModel menu = ((MenuItemData) this.target.payload).menu;
            menu.itemsStale = true;
            menu.onItemsChanged(true);
        }
    }
}
