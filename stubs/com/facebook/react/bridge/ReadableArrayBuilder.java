// Stand-in for React Native's ReadableArrayBuilder: collects values into a JavaScript array.
package com.facebook.react.bridge;

public class ReadableArrayBuilder {
  public final WritableArray array = Arguments.createArray();

  public void add(int value) {
    array.pushInt(value);
  }
}
