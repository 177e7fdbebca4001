package unnamed;

import com.example.messenger.calls.CallsModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

public final class CallsModuleCompanion {
    /** Emits to JS through the latest Calls module's context; dropped while no JS runs. */
    public static void sendEvent(String name, WritableMap payload) {
        ReactApplicationContext react = CallsModule.react;
        if (react != null && react.hasActiveReactInstance()) react.emitDeviceEvent(name, payload);
    }
}
