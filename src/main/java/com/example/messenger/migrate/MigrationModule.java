package com.example.messenger.migrate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import unnamed.IllegalStateReporter;
import unnamed.Preconditions;
import unnamed.TaskDispatcher;

/**
 * React Native module "Migration". It hands a payload between this app and another through a
 * content provider, sharing Preconditions.lock and the same prefs file with the provider.
 */
public final class MigrationModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext ctx;

    public MigrationModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * Entry point of the background thread started by {@link #handoff}.
     */
    public static void runHandoff(MigrationModule module, String authority, Promise promise) {
        fetchHandoff(module, authority, promise);
    }

    private static void fetchHandoff(MigrationModule module, String authority, Promise promise) {
        String payload = null;
        try {
            BaseBundle bundle = module.ctx.getContentResolver()
                    .call(Uri.parse("content://" + authority + ".migrate"), "handoff", null, null);
            if (bundle != null) {
                payload = bundle.getString("payload");
            }
        } catch (Exception e) {
            // The other app is missing or refused: resolve with null.
        }
        // Resolved exactly once. The value is null on any exception, a null bundle or a missing
        // key.
        promise.resolve(payload);
    }

    @Override
    public String getName() {
        return "Migration";
    }

    @Override
    public Map<String, Object> getConstants() {
        return MapsKt.mutableMapOf(new Pair("packageName", ctx.getPackageName()));
    }

    /**
     * Reports whether the other app is installed and when the migration happened.
     */
    @ReactMethod
    public final void status(String pkg, Promise promise) {
        boolean installed = isInstalled(pkg);
        WritableMap map = Arguments.createMap();
        map.putBoolean("otherInstalled", installed);
        // 0 means no migration yet. The millisecond timestamp is sent as a double.
        map.putDouble("migratedAt", ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).getLong("migrated_at", 0L));
        promise.resolve(map);
    }

    /**
     * Asks the other app's provider for its payload on a background thread.
     */
    @ReactMethod
    public final void handoff(String authority, Promise promise) {
        // Runs off the calling thread because the provider call can block while refreshes are
        // running.
        new Thread(new TaskDispatcher(this, authority, promise, 1)).start();
    }

    /**
     * Stores the payload unless a migration has already taken place.
     */
    @ReactMethod
    public final void stash(String payload) {
        // Same lock as the provider, so no payload is written once a handoff has set migrated_at.
        // commit() finishes the write before the lock is released.
        synchronized (Preconditions.lock) {
            if (ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).getLong("migrated_at", 0L) <= 0L) {
                ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).edit().putString("payload", payload).commit();
            }
        }
    }

    /**
     * Relaunches the app in a fresh task and ends the current process.
     */
    @ReactMethod
    public final void restart() {
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launchIntent == null) {
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(launchIntent);
        // The new task then starts in a fresh process.
        System.exit(0);
        IllegalStateReporter.report("System.exit returned normally, while it was supposed to halt JVM.");
    }

    @ReactMethod
    public final void openAppSettings(String pkg) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(pkg)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private final boolean isInstalled(String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the given app. Resolves false if it has no launch intent.
     */
    @ReactMethod
    public final void openApp(String pkg, Promise promise) {
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntent == null) {
            promise.resolve(Boolean.FALSE);
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launchIntent);
        promise.resolve(Boolean.TRUE);
    }

    /**
     * Marks a refresh as running so the provider holds back the handoff.
     * Resolves false if the migration has already happened.
     */
    @ReactMethod
    public final void beginRefresh(Promise promise) {
        boolean started;
        // The counter is guarded by the lock. Every true result needs a matching endRefresh, or a
        // handoff waits out its full timeout.
        synchronized (Preconditions.lock) {
            started = false;
            if (ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).getLong("migrated_at", 0L) <= 0L) {
                Preconditions.activeRefreshes++;
                started = true;
            }
        }
        promise.resolve(started);
    }

    /**
     * Ends a refresh, stores its payload if given and wakes up a waiting handoff.
     */
    @ReactMethod
    public final void endRefresh(String payload) {
        synchronized (Preconditions.lock) {
            if (payload != null) {
                if (ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).getLong("migrated_at", 0L) <= 0L) {
                    ctx.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE).edit().putString("payload", payload).commit();
                }
            }
            // Kept at zero or above, so an extra endRefresh has no effect on the counter.
            if (Preconditions.activeRefreshes > 0) {
                Preconditions.activeRefreshes--;
            }
            // Wakes a handoff waiting in the provider so it can recheck the counter.
            Preconditions.lock.notifyAll();
        }
    }
}
