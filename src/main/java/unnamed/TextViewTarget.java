package unnamed;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/** A TextView that an image span redraws, held weakly so a pending load doesn't keep it alive. */
public final class TextViewTarget {
    public final WeakReference<TextView> textViewRef;

    public TextViewTarget(TextView textView) {
        this.textViewRef = new WeakReference<>(textView);
    }
}
