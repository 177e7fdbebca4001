/*
 * Runs one CallDevicesModule static operation on the bound module, picked by action: 0 tears the
 * module down, 1 registers its listener, and any other value stops presenting at once, so work can
 * be posted to an executor or handler.
 */
package unnamed;

import com.example.messenger.calls.CallDevicesModule;

public final class CallDevicesTask implements Runnable
{
    public final CallDevicesModule module;
    public final int action;
    
    public CallDevicesTask(final CallDevicesModule module, final int action) {
        this.action = action;
        this.module = module;
    }
    
    @Override
    public void run() {
        final int action = this.action;
        final CallDevicesModule module = this.module;
        switch (action) {
            case 0: {
                CallDevicesModule.teardownModule(module);
                return;
            }
            case 1: {
                CallDevicesModule.registerListener(module);
                return;
            }
            default: {
                CallDevicesModule.stopPresentingNow(module);
                return;
            }
        }
    }
}
