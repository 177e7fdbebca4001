// Stand-in for androidx.lifecycle's Lifecycle: a current state and the observers that follow it.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Lifecycle {
  /** The states a lifecycle moves through, in order. */
  public enum State {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

    public boolean isAtLeast(State state) {
      return compareTo(state) >= 0;
    }
  }

  protected final List<Runnable> stateObservers = new CopyOnWriteArrayList<>();

  public abstract State getCurrentState();

  public void addObserver(Runnable onStateChanged) {
    stateObservers.add(onStateChanged);
  }

  public void removeObserver(Runnable onStateChanged) {
    stateObservers.remove(onStateChanged);
  }
}
