// Stand-in for react-native-screens' TabsContainer: the container of a tab bar's screens.
package com.swmansion.rnscreens.gamma.tabs.container;

import unnamed.ThemeWrapper;

public class TabsContainer {
  /** Receives the container's context each time its theme changes. */
  public interface ThemeListener {
    void onThemeChanged(ThemeWrapper themed, TabsContainer container);
  }

  public ThemeWrapper themedContext;
  public ThemeListener themeListener;
}
