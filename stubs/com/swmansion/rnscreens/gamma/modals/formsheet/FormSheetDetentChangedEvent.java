// Stand-in for react-native-screens' FormSheetDetentChangedEvent: the sheet settled on a detent.
package com.swmansion.rnscreens.gamma.modals.formsheet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import unnamed.ReactEventBase;

public class FormSheetDetentChangedEvent extends ReactEventBase {
  private final int index;

  public FormSheetDetentChangedEvent(int surfaceId, int viewTag, int index) {
    super(surfaceId, viewTag);
    this.index = index;
  }

  @Override
  public String getEventName() {
    return "topDetentChanged";
  }

  @Override
  public WritableMap getEventData() {
    WritableMap map = Arguments.createMap();
    map.putInt("index", index);
    return map;
  }
}
