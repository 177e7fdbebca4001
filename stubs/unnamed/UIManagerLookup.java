// Stand-in for React Native's UIManagerHelper.getUIManager: the UI manager of a React context, which
// resolves a tag to the view with that id in the current activity's window.
package unnamed;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UIManager;

public final class UIManagerLookup {
  public static UIManager find(ReactContext context) {
    return reactTag -> {
      Activity activity = context.getCurrentActivity();
      View view = activity == null ? null : activity.getWindow().getDecorView().findViewById(reactTag);
      if (view == null) throw new IllegalArgumentException("No view for tag " + reactTag);
      return view;
    };
  }
}
