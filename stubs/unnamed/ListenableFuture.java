// Stand-in for Guava's ListenableFuture, already done with its value.
package unnamed;

import java.util.concurrent.Executor;

public final class ListenableFuture {
  private final Object value;

  public ListenableFuture(Object value) {
    this.value = value;
  }

  public void addListener(Runnable listener, Executor executor) {
    executor.execute(listener);
  }

  public Object get() {
    return value;
  }
}
