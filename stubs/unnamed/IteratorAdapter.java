// Stand-in for SafeIterableMap's iterator: walks a snapshot of LiveData's observers, so removing one
// while iterating is safe.
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class IteratorAdapter implements Iterator<Map.Entry<StateObserver, ObserverVersion>> {
  private final Iterator<Map.Entry<StateObserver, ObserverVersion>> snapshot;

  public IteratorAdapter(List<Map.Entry<StateObserver, ObserverVersion>> snapshot) {
    this.snapshot = snapshot.iterator();
  }

  @Override
  public boolean hasNext() {
    return snapshot.hasNext();
  }

  @Override
  public Map.Entry<StateObserver, ObserverVersion> next() {
    return snapshot.next();
  }
}
