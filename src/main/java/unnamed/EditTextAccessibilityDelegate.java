/*
 * Makes an accessibility click on a SelectableEditText move the cursor to the end of its text and
 * request focus, returning that request's result; all other actions go to the parent delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class EditTextAccessibilityDelegate extends AccessibilityActionDelegate {

  public final SelectableEditText editText;

  public EditTextAccessibilityDelegate(SelectableEditText editText, boolean shouldFocus, int id) {
    super(id, editText, shouldFocus);
    this.editText = editText;
  }

  @Override
  public final boolean performAccessibilityAction(View host, int action, Bundle args) {
    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
      SelectableEditText editText = this.editText;
      CharSequence text = editText.getText();
      // Null text is reported and the click is answered as not handled.
      if (text == null) {
        IllegalStateReporter.report("Required value was null.");
        return false;
      }
      int length = text.length();
      // Empty text skips setSelection; for "abc" the cursor goes to index 3, after the last
      // character.
      if (length > 0) {
        editText.setSelection(length);
      }
      return editText.requestFocusFromAccessibility();
    }
    return super.performAccessibilityAction(host, action, args);
  }
}
