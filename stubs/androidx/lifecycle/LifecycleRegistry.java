// Stand-in for androidx.lifecycle.LifecycleRegistry: a lifecycle whose state its owner sets.
package androidx.lifecycle;

import android.os.Looper;

import unnamed.CameraLifecycleOwner;
import unnamed.LifecycleRegistryBase;
import unnamed.LifecycleState2;

public class LifecycleRegistry extends LifecycleRegistryBase {
  private final CameraLifecycleOwner owner;
  private LifecycleState2 state = LifecycleState2.INITIALIZED;

  public LifecycleRegistry(CameraLifecycleOwner owner) {
    this.owner = owner;
  }

  @Override
  public LifecycleState2 getCurrentState() {
    return state;
  }

  /** Enforces the main thread for the named method. */
  public void enforceMainThreadIfNeeded(String methodName) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
    }
  }

  /** Moves to the state and tells the observers. */
  public void moveToState(LifecycleState2 next) {
    if (state == next) return;
    state = next;
    for (Runnable observer : stateObservers) observer.run();
  }

  /** Sets the current state, on the main thread only. */
  public void setCurrentState(LifecycleState2 next) {
    enforceMainThreadIfNeeded("setCurrentState");
    moveToState(next);
  }
}
