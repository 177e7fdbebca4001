// Stand-in for React Native's NoSuchKeyException: a required map key is missing or null.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String key) {
    super(key);
  }
}
