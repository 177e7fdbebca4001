/*
 * Forwards one kind of platform event, fixed at construction, to a ConfigTarget: kind 0 is
 * configuration changes, 1 is memory trim levels, 2 is keyboard visibility, and any other kind is
 * picture-in-picture state. Every branch drops the event while the target reports it is not
 * active. Each branch passes false as the first argument of the target call.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class EventConsumer implements Consumer {
    public final int kind;
    public final ConfigTarget target;

    public EventConsumer(ConfigTarget target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object any) {
        switch (kind) {
            case 0: {
                // Each cast throws ClassCastException if the event type does not match the kind
                // chosen at construction.
                Configuration configuration = (Configuration) any;
                ConfigTarget target = this.target;
                if (target.isActive()) {
                    target.applyConfiguration(false, configuration);
                }
                return;
            }
            case 1: {
                Integer level = (Integer) any;
                ConfigTarget target = this.target;
                // Only TRIM_MEMORY_COMPLETE triggers low-memory handling, and other levels are
                // ignored. A null value throws on unboxing.
                if (target.isActive() && level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    target.performLowMemory(false);
                }
                return;
            }
            case 2: {
                KeyboardVisibility keyboardVisibility = (KeyboardVisibility) any;
                ConfigTarget target = this.target;
                if (target.isActive()) {
                    boolean keyboardVisible = keyboardVisibility.visible;
                    target.setKeyboardVisible(false, keyboardVisible);
                }
                return;
            }
            default: {
                // Kinds above 2, and negative ones, all land here.
                PipModeState pipModeState = (PipModeState) any;
                ConfigTarget target = this.target;
                if (target.isActive()) {
                    boolean pipModeEnabled = pipModeState.enabled;
                    target.setInPip(false, pipModeEnabled);
                }
                return;
            }
        }
    }
}
