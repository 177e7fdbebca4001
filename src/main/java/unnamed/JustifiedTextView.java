package unnamed;

import android.content.Context;
import android.widget.TextView;

/** A text view whose lines UiCompat can justify inter-word. */
public class JustifiedTextView extends TextView {
    public JustifiedTextView(Context context) {
        super(context);
    }
}
