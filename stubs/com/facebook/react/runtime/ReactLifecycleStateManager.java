// Stand-in for React Native's ReactLifecycleStateManager: the host's lifecycle state and its tracker.
package com.facebook.react.runtime;

import com.facebook.react.common.LifecycleState;

import unnamed.StateTracker;

public class ReactLifecycleStateManager {
  public LifecycleState state;
  public StateTracker tracker;
}
