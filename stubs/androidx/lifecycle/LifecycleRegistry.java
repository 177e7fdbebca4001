// Stand-in for androidx.lifecycle.LifecycleRegistry: a lifecycle whose state its owner sets.
package androidx.lifecycle;

import android.os.Looper;

import unnamed.CameraLifecycleOwner;

public class LifecycleRegistry extends Lifecycle {
  private final CameraLifecycleOwner owner;
  private Lifecycle.State state = Lifecycle.State.INITIALIZED;

  public LifecycleRegistry(CameraLifecycleOwner owner) {
    this.owner = owner;
  }

  @Override
  public Lifecycle.State getCurrentState() {
    return state;
  }

  /** Enforces the main thread for the named method. */
  public void enforceMainThreadIfNeeded(String methodName) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
    }
  }

  /** Moves to the state and tells the observers. */
  public void moveToState(Lifecycle.State next) {
    if (state == next) return;
    state = next;
    for (Runnable observer : stateObservers) observer.run();
  }

  /** Sets the current state, on the main thread only. */
  public void setCurrentState(Lifecycle.State next) {
    enforceMainThreadIfNeeded("setCurrentState");
    moveToState(next);
  }
}
