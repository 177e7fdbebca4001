// Stand-in for React Native's EventDispatcher: hands each view event to the JavaScript stand-in
// (the context's event listeners) under the event's name.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

import unnamed.ReactEventBase;

public final class EventDispatcher {
  private final ReactContext context;

  public EventDispatcher(ReactContext context) {
    this.context = context;
  }

  /** dispatchEvent: delivers the event to JavaScript. */
  public void dispatchEvent(ReactEventBase event) {
    context.emitDeviceEvent(event.getEventName(), event.getEventData());
  }
}
