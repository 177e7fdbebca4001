/*
 * Wraps an optional platform WindowInsets and answers inset and bounding-rect queries by type
 * through Impl, translating the type mask with InsetTypes.toPlatform. With no platform insets, as
 * from the no-argument constructor, getInsets returns InsetsValue.NONE and both rect queries
 * return an empty list. toWindowInsetsCompat refuses null insets, while toWindowInsets returns the
 * wrapped object, which may be null.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import java.util.Collections;
import java.util.List;

/** Window insets by type; without platform insets every type is empty. */
public class WindowInsetsCompat {
    public final Impl impl;

    public WindowInsetsCompat() {
        this((WindowInsets) null);
    }

    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = new Impl(insets);
    }

    public WindowInsets toWindowInsets() {
        return impl.insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        if (insets == null) {
            throw new NullPointerException("insets");
        }
        return new WindowInsetsCompat(insets);
    }

    public static final class Impl {
        final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public InsetsValue getInsets(int types) {
            if (insets == null) {
                return InsetsValue.NONE;
            }
            Insets value = insets.getInsets(InsetTypes.toPlatform(types));
            // Copies the four edges of the platform Insets into an InsetsValue.
            return new InsetsValue(value.left, value.top, value.right, value.bottom);
        }

        public List getBoundingRects(int types) {
            return insets == null ? Collections.emptyList() : insets.getBoundingRects(InsetTypes.toPlatform(types));
        }

        public List getBoundingRectsIgnoringVisibility(int types) {
            return insets == null ? Collections.emptyList()
                    : insets.getBoundingRectsIgnoringVisibility(InsetTypes.toPlatform(types));
        }
    }
}
