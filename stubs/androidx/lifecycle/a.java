// Stand-in for androidx.lifecycle.LifecycleRegistry: a lifecycle whose state its owner sets.
package androidx.lifecycle;

import android.os.Looper;

import unnamed.CameraLifecycleOwner;
import unnamed.LifecycleRegistryBase;
import unnamed.LifecycleState2;

public class a extends LifecycleRegistryBase {
  private final CameraLifecycleOwner owner;
  private LifecycleState2 state = LifecycleState2.INITIALIZED;

  public a(CameraLifecycleOwner owner) {
    this.owner = owner;
  }

  @Override
  public LifecycleState2 getCurrentState() {
    return state;
  }

  /** Enforces the main thread for the named method. */
  public void d(String methodName) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
    }
  }

  /** Moves to the state and tells the observers. */
  public void f(LifecycleState2 next) {
    if (state == next) return;
    state = next;
    for (Runnable observer : stateObservers) observer.run();
  }

  /** Sets the current state, on the main thread only. */
  public void g(LifecycleState2 next) {
    d("setCurrentState");
    f(next);
  }
}
