// Stand-in for react-native-screens' TabsHost: the tabs view that observes navigation state.
package com.swmansion.rnscreens.gamma.tabs.host;

import com.swmansion.rnscreens.gamma.common.event.BaseEventEmitter;
import com.swmansion.rnscreens.gamma.tabs.container.TabsNavigationStateObserver;


public class TabsHost implements TabsNavigationStateObserver {
  private final BaseEventEmitter eventEmitter;

  public TabsHost(BaseEventEmitter eventEmitter) {
    this.eventEmitter = eventEmitter;
  }

  public BaseEventEmitter getEventEmitter$react_native_screens_release() {
    return eventEmitter;
  }
}
