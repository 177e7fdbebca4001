package unnamed;

import com.swmansion.rnscreens.ScreenFragmentWrapper;

/** A screen stack's context: its root screen. */
public final class ScreenContext {
    public ScreenFragmentWrapper rootWrapper;
}
