// Stand-in for react-native-screens' TabsHostTabSelectionPreventedEvent: a tab press was refused.
package com.swmansion.rnscreens.gamma.tabs.host.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.rnscreens.gamma.tabs.container.TabsNavigationState;

import unnamed.ReactEventBase;

public class TabsHostTabSelectionPreventedEvent extends ReactEventBase {
  private final TabsNavigationState state;
  private final String tabKey;

  public TabsHostTabSelectionPreventedEvent(int surfaceId, int viewTag, TabsNavigationState state, String tabKey) {
    super(surfaceId, viewTag);
    this.state = state;
    this.tabKey = tabKey;
  }

  @Override
  public String getEventName() {
    return "topTabSelectionPrevented";
  }

  @Override
  public WritableMap getEventData() {
    WritableMap map = Arguments.createMap();
    map.putString("tabKey", tabKey);
    map.putString("selectedKey", state.selectedKey);
    return map;
  }
}
