// Stand-in for react-native-screens' BaseEventEmitter: sends a view's events through a dispatcher.
package com.swmansion.rnscreens.gamma.common.event;

import android.view.View;

import com.facebook.react.uimanager.events.EventDispatcher;

public class BaseEventEmitter {
  public final View view;
  public final int viewTag;
  public final EventDispatcher eventDispatcher;

  public BaseEventEmitter(View view, int viewTag, EventDispatcher dispatcher) {
    this.view = view;
    this.viewTag = viewTag;
    this.eventDispatcher = dispatcher;
  }
}
