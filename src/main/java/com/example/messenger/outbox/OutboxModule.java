package com.example.messenger.outbox;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The "Outbox" module; the app's code only registers it. */
public final class OutboxModule extends ReactContextBaseJavaModule {
    public OutboxModule(ReactApplicationContext ctx) {
        super(ctx);
    }

    @Override
    public String getName() {
        return "Outbox";
    }
}
