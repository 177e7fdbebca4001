// Stand-in for react-native-screens' TabsScreenViewManager: its icon-loaded callbacks.
package com.swmansion.rnscreens.gamma.tabs.screen;

import android.graphics.drawable.Drawable;

import kotlin.Unit;

public class TabsScreenViewManager {
  /** Sets a loaded tab icon. */
  public static Object setIcon(TabsScreen screen, Drawable drawable) {
    screen.icon = drawable;
    return Unit.INSTANCE;
  }

  /** Sets a loaded selected-tab icon. */
  public static Object setSelectedIcon(TabsScreen screen, Drawable drawable) {
    screen.selectedIcon = drawable;
    return Unit.INSTANCE;
  }
}
