/*
 * Wraps a key so that equality and hash code depend only on that key. Two ValueKeys around equal
 * keys therefore match in hashed collections, whatever their active, pending or listeners state.
 */
package unnamed;

public final class ValueKey {

  public boolean active;
  public boolean pending;
  public final Object key;
  public ListenerList listeners;

  public ValueKey(Object key) {
    this.key = key;
    this.listeners = new ListenerList(3);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Only another ValueKey can match; a raw key equal to the wrapped one is still unequal.
    if (other != null && ValueKey.class == other.getClass()) {
      return key.equals(((ValueKey) other).key);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return key.hashCode();
  }
}
