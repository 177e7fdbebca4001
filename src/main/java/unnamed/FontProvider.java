/*
 * Turns pixel insets into a map of top, right, bottom and left in density-independent points; for
 * example, 48 px at density 3 gives 16.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class FontProvider {
    private FontProvider() {
    }

    public static WritableMap insetsToMap(InsetsState insets) {
        WritableMap map = Arguments.createMap();
        map.putDouble("top", ExecutorCallback.toDouble(insets.top));
        map.putDouble("right", ExecutorCallback.toDouble(insets.right));
        map.putDouble("bottom", ExecutorCallback.toDouble(insets.bottom));
        map.putDouble("left", ExecutorCallback.toDouble(insets.left));
        return map;
    }
}
