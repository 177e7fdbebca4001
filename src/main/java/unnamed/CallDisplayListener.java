/*
 * Passes display add and remove events to the calls module, which emits the display list again.
 * Changes to a display that is already known emit nothing.
 */
package unnamed;

import android.hardware.display.DisplayManager;

import com.example.messenger.calls.CallDevicesModule;

/** Tells JS ("CallDisplays") when an external display comes or goes. */
public final class CallDisplayListener implements DisplayManager.DisplayListener {
    private final CallDevicesModule module;

    public CallDisplayListener(CallDevicesModule module) {
        this.module = module;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        module.emitDisplays();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        module.emitDisplays();
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }
}
