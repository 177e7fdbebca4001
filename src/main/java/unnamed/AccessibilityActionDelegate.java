/*
 * Adds one accessibility action, by its id and with no custom label, to the node info of whatever
 * host view the system asks about. The view passed to the constructor is stored, but the callback
 * works only on its host argument.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** Adds one accessibility action to a view, which can also be made focusable by accessibility. */
public class AccessibilityActionDelegate extends View.AccessibilityDelegate {
    public final int actionId;
    public final View view;
    public final boolean focusable;

    public AccessibilityActionDelegate(int actionId, View view, boolean focusable) {
        this.actionId = actionId;
        this.view = view;
        this.focusable = focusable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(actionId, null));
        // A false flag leaves the focusability that the default node setup gave; this method only
        // ever turns it on.
        if (focusable) {
            info.setFocusable(true);
        }
    }
}
