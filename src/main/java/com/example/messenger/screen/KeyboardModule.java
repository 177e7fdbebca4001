/*
 * Lets JavaScript raise the soft keyboard for whichever view currently has focus in the foreground
 * activity. show hops to the UI thread, where runShowKeyboard looks up the focused view and asks
 * InputMethodManager to show input for it.
 */
package com.example.messenger.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public final class KeyboardModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext ctx;

    public KeyboardModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public String getName() {
        return "Keyboard";
    }

    @ReactMethod
    public void show() {
        UiThreadUtil.runOnUiThread(() -> runShowKeyboard(KeyboardModule.this));
    }

    private static void runShowKeyboard(KeyboardModule self) {
        Activity activity = self.ctx.getCurrentActivity();
        // With no activity or no focused view there is nothing to attach the keyboard to, so the
        // call silently does nothing.
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        if (focused == null) return;
        // The flags value 0 requests the keyboard without the implicit or forced options.
        Object raw = self.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((InputMethodManager) raw).showSoftInput(focused, 0);
    }
}
