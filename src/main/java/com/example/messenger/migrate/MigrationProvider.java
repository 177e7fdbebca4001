/*
 * Serves one call method, "handoff", which returns the stored migration payload to callers that
 * hold the MIGRATE permission. It shares Preconditions.lock and the activeRefreshes counter with
 * MigrationModule: the call waits on the lock while any refresh is counted, for up to 20 seconds,
 * and notifyAll in endRefresh wakes it. When it hands out a non-null payload for the first time,
 * it sets migrated_at. After that, stash and endRefresh no longer store payloads and beginRefresh
 * resolves false.
 */
package com.example.messenger.migrate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import unnamed.Preconditions;

public final class MigrationProvider extends ContentProvider {
    public static final int INIT_GUARD = 0;

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // The permission is checked before the method name, so a caller without it gets a
        // SecurityException even for an unknown method.
        if (context.checkCallingPermission("ru.soroka.permission.MIGRATE") != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("нет разрешения ru.soroka.permission.MIGRATE");
        }
        if (!method.equals("handoff")) {
            return null;
        }
        Bundle result = new Bundle();
        String payload;
        synchronized (Preconditions.lock) {
            // Give running refreshes up to 20 seconds to finish.
            long deadline = SystemClock.elapsedRealtime() + 20000L;
            // wait releases the lock so endRefresh can run. The count is checked again after each
            // wake-up, because a timeout or notifyAll can return while other refreshes remain; the
            // deadline is computed once, so all the waits share one 20-second budget.
            while (Preconditions.activeRefreshes > 0) {
                long remaining = deadline - SystemClock.elapsedRealtime();
                if (remaining <= 0L) {
                    // Once the deadline passes, the handoff goes ahead with whatever payload is
                    // stored, even though refreshes are still counted.
                    break;
                }
                try {
                    Preconditions.lock.wait(remaining);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
            }
            SharedPreferences prefs = context.getSharedPreferences("soroka_migrate", Context.MODE_PRIVATE);
            payload = prefs.getString("payload", null);
            // Only the first handoff with a payload sets the timestamp, and later calls leave it
            // unchanged. commit runs inside the lock, so module calls that take the lock
            // afterwards see it.
            if (payload != null && prefs.getLong("migrated_at", 0L) == 0L) {
                prefs.edit().putLong("migrated_at", System.currentTimeMillis()).commit();
            }
        }
        // The payload may be null; the bundle is still returned.
        result.putString("payload", payload);
        return result;
    }

    /**
     * The provider serves no rows: delete, insert, query, update and getType return only 0 or
     * null.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
