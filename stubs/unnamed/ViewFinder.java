// Stand-in for React Native's ReactFindViewUtil: finds a view in a tree by its nativeID, which React
// Native keeps as the view's tag R.id.view_tag_native_id.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.example.messenger.R;

public final class ViewFinder {
  /** The first view, depth first from root, whose nativeID is nativeId; null when none has it. */
  public static View findByTargetId(View root, String nativeId) {
    if (nativeId.equals(root.getTag(R.id.view_tag_native_id))) return root;
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findByTargetId(group.getChildAt(i), nativeId);
        if (found != null) return found;
      }
    }
    return null;
  }
}
