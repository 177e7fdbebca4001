/*
 * Holds the Rect of a window's bounds as the caller gave it.
 */
package unnamed;

import android.graphics.Rect;

/** A window's bounds. */
public final class WindowBounds {
    public final Rect rect;

    public WindowBounds(Rect rect) {
        this.rect = rect;
    }
}
