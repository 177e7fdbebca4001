// Stand-in for androidx.lifecycle's Observer: receives each value a LiveData delivers.
package unnamed;

public interface StateObserver {
  void onChanged(Object value);
}
