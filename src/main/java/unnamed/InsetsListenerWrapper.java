/*
 * Converts the platform insets to WindowInsetsCompat for the listener and converts its answer
 * back, so the listener sees compat insets and the platform gets platform ones.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Adapts an InsetsListener to the platform's listener of one view. */
public final class InsetsListenerWrapper implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsListener listener;

    public InsetsListenerWrapper(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Uses v, the view the platform calls with, not the stored view field.
        WindowInsetsCompat result = listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets, v));
        return result.toWindowInsets();
    }
}
