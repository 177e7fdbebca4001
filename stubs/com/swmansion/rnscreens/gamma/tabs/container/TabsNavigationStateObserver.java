// Stand-in for react-native-screens' TabsNavigationStateObserver: something that follows tab state.
package com.swmansion.rnscreens.gamma.tabs.container;

public interface TabsNavigationStateObserver {
}
