package unnamed;

import android.content.res.Configuration;

/**
 * The kind selects which event type accept expects. Every branch acts only while the target is
 * active.
 */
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
                Configuration configuration = (Configuration) any;
                ConfigTarget target = this.target;
                if (target.isActive()) {
                    target.applyConfiguration(false, configuration);
                }
                return;
            }
            case 1: {
                Integer line = (Integer) any;
                ConfigTarget target = this.target;
                // Only the value 80 triggers rotation handling, and other values are ignored. A
                // null value throws on unboxing.
                if (target.isActive() && line == 80) {
                    target.applyRotation(false);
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
