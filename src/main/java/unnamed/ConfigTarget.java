package unnamed;

import android.content.res.Configuration;

import java.util.ArrayList;

/**
 * Receives activity changes while active. Each change is kept here and, when recursive, passed on
 * to the children.
 */
public class ConfigTarget {
    public boolean active;
    public Configuration configuration;
    public boolean lowMemory;
    public boolean keyboardVisible;
    public boolean inPip;
    public final ArrayList children = new ArrayList();

    public boolean isActive() {
        return active;
    }

    public void applyConfiguration(boolean recursive, Configuration newConfig) {
        configuration = newConfig;
        if (recursive) {
            for (Object child : children) {
                ((ConfigTarget) child).applyConfiguration(true, newConfig);
            }
        }
    }

    public void applyRotation(boolean recursive) {
        lowMemory = true;
        if (recursive) {
            for (Object child : children) {
                ((ConfigTarget) child).applyRotation(true);
            }
        }
    }

    public void setKeyboardVisible(boolean recursive, boolean visible) {
        keyboardVisible = visible;
        if (recursive) {
            for (Object child : children) {
                ((ConfigTarget) child).setKeyboardVisible(true, visible);
            }
        }
    }

    public void setInPip(boolean recursive, boolean enabled) {
        inPip = enabled;
        if (recursive) {
            for (Object child : children) {
                ((ConfigTarget) child).setInPip(true, enabled);
            }
        }
    }
}
