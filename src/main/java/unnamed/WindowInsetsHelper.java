/*
 * Static helpers that link views to window insets listeners through view tags. setInsetsListener
 * installs a wrapped listener unless an on-apply listener tag is present.
 * dispatchApplyWindowInsets calls whatever listener sits in the internal tag.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static WindowInsetsCompat computeWindowInsets(
            final View view,
            final WindowInsetsCompat windowInsets,
            final Rect outLocalInsets) {
        final WindowInsets windowInsetsFwk = windowInsets.toWindowInsets();
        // With no platform insets available, the out rectangle is cleared and the input insets
        // come back unchanged.
        if (windowInsetsFwk != null) {
            // The view fills outLocalInsets with the part it consumes and returns the rest.
            final WindowInsets insets = view.computeSystemWindowInsets(windowInsetsFwk, outLocalInsets);
            return WindowInsetsCompat.toWindowInsetsCompat(insets, view);
        } else {
            outLocalInsets.setEmpty();
            return windowInsets;
        }
    }

    public static void dispatchApplyWindowInsets(final WindowInsets insets, final View view) {
        final View.OnApplyWindowInsetsListener listener = (View.OnApplyWindowInsetsListener)
                view.getTag(R.id.tag_window_insets_listener_internal);
        if (listener != null) {
            listener.onApplyWindowInsets(view, insets);
        }
    }

    public static void setInsetsListener(final View view,
                                  final InsetsListener listener) {
        final InsetsListenerWrapper listenerWrapper =
                listener != null ? new InsetsListenerWrapper(view, listener)
                        : null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Before API level R the wrapper is also kept in a legacy tag, even when the early
            // return below is taken.
            view.setTag(R.id.tag_window_insets_listener_external_legacy, listenerWrapper);
        }
        final Object onApplyListener = view.getTag(R.id.tag_on_apply_window_listener);
        if (onApplyListener != null) {
            return;
        }
        if (listenerWrapper != null) {
            view.setOnApplyWindowInsetsListener(listenerWrapper);
        } else {
            // Clearing the listener falls back to the one in the internal tag, which may be null.
            final View.OnApplyWindowInsetsListener
                    onApplyWindowInsetsListener = (View.OnApplyWindowInsetsListener)
                    view.getTag(R.id.tag_window_insets_listener_internal);
            view.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
        }
    }
}
