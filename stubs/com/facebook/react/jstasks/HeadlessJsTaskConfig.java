// Stand-in for React Native's HeadlessJsTaskConfig: a headless task's key, data, timeout in ms
// (0: none), whether it may run while the app is in the foreground, and retry policy.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

public class HeadlessJsTaskConfig {
  public final String taskKey;
  public final WritableMap data;
  public final long timeout;
  public final boolean allowedInForeground;
  public final NoRetryPolicy retryPolicy;

  public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout, boolean allowedInForeground,
      NoRetryPolicy retryPolicy) {
    this.taskKey = taskKey;
    this.data = data;
    this.timeout = timeout;
    this.allowedInForeground = allowedInForeground;
    this.retryPolicy = retryPolicy;
  }
}
