/*
 * A BaseValue that carries only an int index fixed at construction.
 */
package unnamed;

public final class IndexedValue extends BaseValue {

  public final int index;

  public IndexedValue(int index) {
    this.index = index;
  }
}
