// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to the context.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public abstract String getName();

  public final ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }

  public final Activity getCurrentActivity() {
    return reactContext.getCurrentActivity();
  }

  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void invalidate() {}
}
