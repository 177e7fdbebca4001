// Stand-in for androidx.lifecycle's Lifecycle.State: the states a lifecycle moves through, in order.
package unnamed;

public enum LifecycleState2 {
  DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

  public boolean isAtLeast(LifecycleState2 state) {
    return compareTo(state) >= 0;
  }
}
