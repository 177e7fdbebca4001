/*
 * Registers OutboxModule as this package's only native module and offers no view managers. The
 * React package machinery calls createNativeModules and createViewManagers, each with the app's
 * ReactApplicationContext.
 */
package com.example.messenger.outbox;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import unnamed.EmptyListHolder;
import unnamed.ListUtils;
import unnamed.ModulePackage;

public final class OutboxPackage implements ModulePackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext ctx) {
        return ListUtils.single(new OutboxModule(ctx));
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext ctx) {
        return EmptyListHolder.empty;
    }

    public NativeModule getModule(String name, ReactApplicationContext ctx) {
        return null;
    }
}
