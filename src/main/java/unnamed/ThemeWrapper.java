package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context whose theme can be switched, e.g. with the system's night mode. */
public class ThemeWrapper extends ContextThemeWrapper {
    public ThemeWrapper(Context base, int theme) {
        super(base, theme);
    }
}
