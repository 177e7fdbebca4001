// Stand-in for react-native-screens' TabsScreenFragment: the fragment showing one tab's screen.
package com.swmansion.rnscreens.gamma.tabs.screen;

public class TabsScreenFragment {
  public final TabsScreen tabsScreen;

  public TabsScreenFragment(TabsScreen screen) {
    this.tabsScreen = screen;
  }
}
