// Stand-in for react-native-screens' FormSheetHostEventEmitter: the form sheet host's events.
package com.swmansion.rnscreens.gamma.modals.formsheet;

import android.view.View;

import com.facebook.react.uimanager.events.EventDispatcher;
import com.swmansion.rnscreens.gamma.common.event.BaseEventEmitter;

public class FormSheetHostEventEmitter extends BaseEventEmitter implements FormSheetDialogEventEmitter {
  public FormSheetHostEventEmitter(View view, int viewTag, EventDispatcher dispatcher) {
    super(view, viewTag, dispatcher);
  }
}
