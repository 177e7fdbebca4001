// Stand-in for androidx.lifecycle's Lifecycle: a current state and the observers that follow it.
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LifecycleRegistryBase {
  protected final List<Runnable> stateObservers = new CopyOnWriteArrayList<>();

  public abstract LifecycleState2 getCurrentState();

  public void addObserver(Runnable onStateChanged) {
    stateObservers.add(onStateChanged);
  }

  public void removeObserver(Runnable onStateChanged) {
    stateObservers.remove(onStateChanged);
  }
}
