// Stand-in for React Native's Promise: the JavaScript side of an asynchronous module call.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);
}
