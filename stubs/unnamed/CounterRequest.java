// Stand-in for React Native's HeadlessJsTaskConfig (this build's name): a headless task's key, data,
// timeout in ms (0: none), whether it may run while the app is in the foreground, and retry policy.
package unnamed;

import com.facebook.react.bridge.WritableMap;

public class CounterRequest {
  public final String taskKey;
  public final WritableMap data;
  public final long timeout;
  public final boolean allowedInForeground;
  public final ColorMath retryPolicy;

  public CounterRequest(String taskKey, WritableMap data, long timeout, boolean allowedInForeground,
      ColorMath retryPolicy) {
    this.taskKey = taskKey;
    this.data = data;
    this.timeout = timeout;
    this.allowedInForeground = allowedInForeground;
    this.retryPolicy = retryPolicy;
  }
}
