/*
 * Interface for storing ScreenFlashUi values under long keys and clearing them all.
 */
package unnamed;

public interface KeyedCache {
    void clear();

    void put(long key, ScreenFlashUi screenFlashUi);
}
