/*
 * Takes focus for accessibility and, only when focus was gained, asks the input method manager to
 * show the soft keyboard for this field.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** A text input that accessibility can focus, showing the keyboard. */
public class SelectableEditText extends EditText {
    public SelectableEditText(Context context) {
        super(context);
    }

    public boolean requestFocusFromAccessibility() {
        boolean focused = requestFocus();
        if (focused) {
            // The manager can be absent, hence the null check; the focus result is returned either
            // way.
            InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        }
        return focused;
    }
}
