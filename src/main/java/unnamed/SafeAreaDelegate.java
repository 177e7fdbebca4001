/*
 * Setter contract for a view manager's edges map and inset type, applied per view.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

public interface SafeAreaDelegate extends GeneratedViewManagerInterface {
  void setEdges(View view, ReadableMap value);

  void setInsetType(View view, String value);
}
