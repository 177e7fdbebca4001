/*
 * A callback with a single method, onCleared, which takes no arguments and returns nothing.
 */
package unnamed;

public interface ClearCallback {
    void onCleared();
}
