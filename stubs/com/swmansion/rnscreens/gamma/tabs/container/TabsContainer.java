// Stand-in for react-native-screens' TabsContainer: the container of a tab bar's screens.
package com.swmansion.rnscreens.gamma.tabs.container;

import unnamed.HeaderProperty;
import unnamed.ThemeWrapper;

public class TabsContainer {
  public static final HeaderProperty[] s0 = new HeaderProperty[0];

  /** Receives the container's context each time its theme changes. */
  public interface ThemeListener {
    void b(ThemeWrapper themed, TabsContainer container);
  }

  public ThemeWrapper h0;
  public ThemeListener o0;
}
