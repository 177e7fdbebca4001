/*
 * Function object bound to one TabsScreen whose behaviour is chosen by kind. Kinds 0 and 1 return
 * whether a fragment's screen, or a given screen, is the bound one. Kind 2 applies a Drawable as
 * the screen's icon, and any other kind applies it as the selected icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.swmansion.rnscreens.gamma.tabs.screen.TabsScreen;
import com.swmansion.rnscreens.gamma.tabs.screen.TabsScreenFragment;
import com.swmansion.rnscreens.gamma.tabs.screen.TabsScreenViewManager;

import kotlin.jvm.functions.Function1;

public final class TabsScreenCallback implements Function1 {
    public final int kind;
    public final TabsScreen screen;

    public TabsScreenCallback(TabsScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    TabsScreenFragment tabsScreenFragment = (TabsScreenFragment) obj;
                    tabsScreenFragment.getClass();
                    // Compares by reference, so a distinct screen instance never matches even if
                    // equal.
                    return Boolean.valueOf(tabsScreenFragment.tabsScreen == this.screen);
                }
            case 1:
                {
                    TabsScreen tabsScreen = (TabsScreen) obj;
                    tabsScreen.getClass();
                    return Boolean.valueOf(tabsScreen == this.screen);
                }
            case 2:
                // The view manager's result is returned unchanged as this function's value.
                return TabsScreenViewManager.setIcon(this.screen, (Drawable) obj);
            // Any kind above 2 is handled by setSelectedIcon.
            default:
                return TabsScreenViewManager.setSelectedIcon(this.screen, (Drawable) obj);
        }
    }
}
