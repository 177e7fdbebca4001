package com.example.messenger.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;

import unnamed.FileProviderHelper;
import unnamed.TaskDispatcher;

/**
 * Shares a file or a text through the system's share sheet. Files go out through the same
 * FileProvider that Media.open uses.
 */
public final class ShareModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext ctx;

    public ShareModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public String getName() {
        return "Share";
    }

    /** Shares the file at path (when not empty) with its mime type, and the text when given. */
    @ReactMethod
    public final void share(String path, String mimeType, String text, Promise promise) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (!file.isFile()) {
                promise.reject("E_SHARE", "Файл не найден");
                return;
            }
            Uri uri;
            try {
                uri = FileProviderHelper.uriFor(ctx, ctx.getPackageName() + ".updates", file);
            } catch (Exception e) {
                promise.reject("E_SHARE", "Этим файлом нельзя поделиться", e);
                return;
            }
            intent.setType(mimeType == null || mimeType.length() == 0 ? "*/*" : mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (text != null && text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        UiThreadUtil.runOnUiThread(new TaskDispatcher(promise, this, intent, 10));
    }

    /** Starts the chooser for the send intent, from the current activity when there is one. */
    public static void runShare(Promise promise, ShareModule module, Intent intent) {
        try {
            Intent chooser = Intent.createChooser(intent, "Поделиться");
            Activity activity = module.getCurrentActivity();
            if (activity != null) {
                activity.startActivity(chooser);
            } else {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                module.ctx.startActivity(chooser);
            }
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("E_SHARE", "Нет приложения, чтобы поделиться", e);
        }
    }
}
