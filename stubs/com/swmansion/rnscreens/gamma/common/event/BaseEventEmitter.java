// Stand-in for react-native-screens' BaseEventEmitter: sends a view's events through a dispatcher.
package com.swmansion.rnscreens.gamma.common.event;

import android.view.View;

import com.facebook.react.uimanager.events.EventDispatcher;

public class BaseEventEmitter {
  public final View a;
  public final int b;
  public final EventDispatcher c;

  public BaseEventEmitter(View view, int viewTag, EventDispatcher dispatcher) {
    this.a = view;
    this.b = viewTag;
    this.c = dispatcher;
  }
}
