// Stand-in for LiveData's lifecycle-bound observer wrapper: the owner, and the last version delivered.
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class ObserverVersion {
  public final CameraLifecycleOwner owner;
  public final StateObserver observer;
  public final Runnable onStateChanged;
  public int lastVersion = -1;

  public ObserverVersion(CameraLifecycleOwner owner, StateObserver observer, Runnable onStateChanged) {
    this.owner = owner;
    this.observer = observer;
    this.onStateChanged = onStateChanged;
  }

  public boolean isAttachedTo(CameraLifecycleOwner owner) {
    return this.owner == owner;
  }

  public boolean shouldBeActive() {
    return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
  }
}
