package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** A view that shows a preview stream and tells JavaScript "onReady" once it streams. */
public class StreamView extends FrameLayout {
    public StreamView(Context context) {
        super(context);
    }
}
