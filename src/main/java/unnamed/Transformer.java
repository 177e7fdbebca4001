/*
 * Computes a result, typed only as Object, from the current RouteStore.
 */
package unnamed;

public interface Transformer {
    Object transform(RouteStore currentStore);
}
