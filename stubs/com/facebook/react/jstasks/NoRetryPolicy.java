// Stand-in for React Native's NoRetryPolicy: a headless task that fails is not retried.
package com.facebook.react.jstasks;

public class NoRetryPolicy {
  public static final NoRetryPolicy DEFAULT = new NoRetryPolicy();
}
