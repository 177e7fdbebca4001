/*
 * Abstract builder that collects insets per type and hands them to subclass setters. Types are
 * single-bit flags from 1 to 512, ten in all, and InsetTypes.indexOf maps each one to a slot.
 * setInsetsForTypes fills the slots, and applyInsets pushes the filled ones to the setters. The
 * constructor also copies the host's bounding rects for every type, and producing the result
 * through buildPlatform is left to subclasses.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class InsetsBuilder {
    public final WindowInsetsCompat insetsHost;
    /**
     * Null until the first setInsetsForTypes call; applyInsets does nothing while it is null.
     */
    public InsetsValue[] insetsByType;
    /**
     * One entry per type flag, indexed the same way as insetsByType.
     */
    public final Rect[][] boundingRects = new Rect[10][];
    /**
     * The slot for type 8 is never filled, so it stays null.
     */
    public final Rect[][] safeRects = new Rect[10][];

    public InsetsBuilder(WindowInsetsCompat insetsHost) {
        this.insetsHost = insetsHost;
        computeBoundingRects(insetsHost);
    }

    public InsetsBuilder() {
        this(new WindowInsetsCompat());
    }

    public abstract WindowInsetsCompat buildPlatform();

    /**
     * These three setters have empty defaults, so a subclass may ignore those types; the
     * system-bars and visible setters must be implemented.
     */
    public void setSystemGesturesInsets(InsetsValue insets) {
    }

    public void setMandatorySystemGesturesInsets(InsetsValue insets) {
    }

    public void setTappableElementInsets(InsetsValue insets) {
    }

    public abstract void setSystemBarsInsets(InsetsValue insets);

    public abstract void setVisibleInsets(InsetsValue insets);

    // Types without explicit insets fall back to the host's values
    public final void applyInsets() {
        InsetsValue[] byType = this.insetsByType;
        if (byType != null) {
            InsetsValue statusBars = byType[0];
            InsetsValue navigationBars = byType[1];
            InsetsValue navigationBarsOrHost = navigationBars == null ? this.insetsHost.impl.getInsets(2) : navigationBars;
            // The system-bars setter always receives the per-side max of the status-bar and
            // navigation-bar insets. One left unset comes from the host's insets for type 1 (status
            // bars) or type 2 (navigation bars).
            InsetsValue statusAndNavigationBars = InsetsValue.combine(statusBars == null ? this.insetsHost.impl.getInsets(1) : statusBars, navigationBarsOrHost);
            setSystemBarsInsets(statusAndNavigationBars);
            // The gesture, mandatory-gesture and tappable setters are called only when a value was
            // stored for their type, unlike the system-bars setter, which always receives one.
            InsetsValue gestures = this.insetsByType[InsetTypes.indexOf(16)];
            if (gestures != null) {
                setSystemGesturesInsets(gestures);
            }
            InsetsValue mandatory = this.insetsByType[InsetTypes.indexOf(32)];
            if (mandatory != null) {
                setMandatorySystemGesturesInsets(mandatory);
            }
            InsetsValue tappable = this.insetsByType[InsetTypes.indexOf(64)];
            if (tappable != null) {
                setTappableElementInsets(tappable);
            }
        }
    }

    public void setInsetsForTypes(int types, InsetsValue insets) {
        if (this.insetsByType == null) {
            this.insetsByType = new InsetsValue[10];
        }
        // The loop visits 1, 2, 4 and so on up to 512. For example, types = 1 | 2 stores the same
        // insets in the slots for 1 and 2, and a later call with 2 overwrites only that slot.
        for (int type = 1; type <= 512; type <<= 1) {
            if ((types & type) != 0) {
                this.insetsByType[InsetTypes.indexOf(type)] = insets;
            }
        }
    }

    public void computeBoundingRects(WindowInsetsCompat host) {
        for (int type = 1; type <= 512; type <<= 1) {
            List bounding = host.impl.getBoundingRects(type);
            int index = InsetTypes.indexOf(type);
            this.boundingRects[index] = (Rect[]) bounding.toArray(new Rect[bounding.size()]);
            // Type 8 gets only its bounding rects; the ignoring-visibility rects are read for the
            // other nine types.
            if (type != 8) {
                List safe = host.impl.getBoundingRectsIgnoringVisibility(type);
                this.safeRects[index] = (Rect[]) safe.toArray(new Rect[safe.size()]);
            }
        }
    }
}
