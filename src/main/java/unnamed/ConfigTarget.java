/*
 * Stores the latest configuration, keyboard visibility and picture-in-picture state it is handed.
 * The recursive argument of every setter is ignored, and none of the setters look at active.
 */
package unnamed;

import android.content.res.Configuration;

/** Receives activity changes while active, and keeps the latest of each. */
public class ConfigTarget {
    public boolean active;
    public Configuration configuration;
    public boolean lowMemory;
    public boolean keyboardVisible;
    public boolean inPip;

    public boolean isActive() {
        return active;
    }

    public void applyConfiguration(boolean recursive, Configuration newConfig) {
        configuration = newConfig;
    }

    public void performLowMemory(boolean recursive) {
        // A sticky flag: nothing here clears it again.
        lowMemory = true;
    }

    public void setKeyboardVisible(boolean recursive, boolean visible) {
        keyboardVisible = visible;
    }

    public void setInPip(boolean recursive, boolean enabled) {
        inPip = enabled;
    }
}
