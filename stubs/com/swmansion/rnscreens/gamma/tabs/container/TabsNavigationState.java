// Stand-in for react-native-screens' TabsNavigationState: which tab is selected.
package com.swmansion.rnscreens.gamma.tabs.container;

public class TabsNavigationState {
  public final String selectedKey;

  public TabsNavigationState(String selectedKey) {
    this.selectedKey = selectedKey;
  }
}
