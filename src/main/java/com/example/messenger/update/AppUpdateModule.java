package com.example.messenger.update;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The "AppUpdate" module; the app's code only registers it. */
public final class AppUpdateModule extends ReactContextBaseJavaModule {
    public AppUpdateModule(ReactApplicationContext ctx) {
        super(ctx);
    }

    @Override
    public String getName() {
        return "AppUpdate";
    }
}
