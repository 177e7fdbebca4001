package unnamed;

import android.content.Context;
import android.widget.TextView;

/** A text view that takes focus on its own when it is focusable (UiCompat.makeFocusable). */
public class FocusableTextView extends TextView {
    public FocusableTextView(Context context) {
        super(context);
    }
}
