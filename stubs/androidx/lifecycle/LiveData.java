// Stand-in for androidx.lifecycle.LiveData: holds a value and delivers it to observers whose owner
// is at least STARTED, on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CameraLifecycleOwner;
import unnamed.IteratorAdapter;
import unnamed.ObserverVersion;
import unnamed.StateObserver;

public class LiveData {
  private final Map<StateObserver, ObserverVersion> observers = new LinkedHashMap<>();
  /** The observers, iterable while they are removed. */
  public final Iterable<Map.Entry<StateObserver, ObserverVersion>> observerEntries =
      () -> new IteratorAdapter(new ArrayList<>(observers.entrySet()));
  private Object value;
  private int version = -1;

  /** Asserts the main thread for the named method. */
  public static void assertMainThread(String methodName) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
    }
  }

  /** Observes while the owner is active; the observer goes when the owner is destroyed. */
  public void observe(CameraLifecycleOwner owner, StateObserver observer) {
    assertMainThread("observe");
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
    if (observers.containsKey(observer)) return;
    ObserverVersion[] holder = new ObserverVersion[1];
    holder[0] = new ObserverVersion(owner, observer, () -> {
      if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
        removeObserver(observer);
      } else {
        deliver(holder[0]);
      }
    });
    observers.put(observer, holder[0]);
    owner.getLifecycle().addObserver(holder[0].onStateChanged);
    deliver(holder[0]);
  }

  /** Removes an observer. */
  public void removeObserver(StateObserver observer) {
    assertMainThread("removeObserver");
    ObserverVersion removed = observers.remove(observer);
    if (removed != null) removed.owner.getLifecycle().removeObserver(removed.onStateChanged);
  }

  /** The current value, or null before one is set. */
  public Object getValue() {
    return value;
  }

  /** Posts a value from any thread; the main thread sets it. */
  public void postValue(Object next) {
    new Handler(Looper.getMainLooper()).post(() -> setValue(next));
  }

  public void setValue(Object next) {
    assertMainThread("setValue");
    value = next;
    version++;
    for (ObserverVersion wrapper : new ArrayList<>(observers.values())) deliver(wrapper);
  }

  private void deliver(ObserverVersion wrapper) {
    if (version < 0 || wrapper.lastVersion >= version || !wrapper.shouldBeActive()) return;
    if (observers.get(wrapper.observer) != wrapper) return;
    wrapper.lastVersion = version;
    wrapper.observer.onChanged(value);
  }
}
