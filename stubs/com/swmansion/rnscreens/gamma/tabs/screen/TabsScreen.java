// Stand-in for react-native-screens' TabsScreen: one tab's screen and its icons.
package com.swmansion.rnscreens.gamma.tabs.screen;

import android.graphics.drawable.Drawable;

public class TabsScreen {
  public Drawable icon;
  public Drawable selectedIcon;
}
