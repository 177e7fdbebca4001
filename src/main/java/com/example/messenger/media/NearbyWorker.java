/*
 * Gets a device location in a WorkManager job, records a trigger state for each stored place
 * entry, and schedules the next run with a delay based on how close the device is to the nearest
 * entry border and how far it moved since the last poll. The location comes from recent cached
 * fixes first, then from a live request posted to the main looper and awaited for up to 30
 * seconds, and last from the newest cached fix of any age. The previous fix's time, position and
 * accuracy, and the previous delay, are kept in the "soroka_nearby_poll" preferences and fed into
 * NearbyScheduler.computeDelay. If no fix is found, it retries after 15 minutes.
 */
package com.example.messenger.media;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import unnamed.ListUtils;
import unnamed.LocationRequestTask;
import unnamed.MainExecutor;
import unnamed.MathUtils;
import unnamed.NearbyScheduler;
import unnamed.TaskDispatcher;

public final class NearbyWorker extends Worker {
    public NearbyWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        boolean fine;
        boolean coarse;
        Context ctx = getApplicationContext();
        // With no stored entries it returns at once: no location request and no further run is
        // scheduled.
        if (MathUtils.loadNearby(ctx).isEmpty()) return Result.success();

        SharedPreferences prefs = ctx.getSharedPreferences("soroka_nearby_poll", Context.MODE_PRIVATE);
        // This is the time of the fix saved by the last poll that got past the early returns, or 0
        // if none was saved, so any fix counts as newer.
        long prevAt = prefs.getLong("at", 0L);

        fine = MainExecutor.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        coarse = MainExecutor.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        Location currentLocation = null;
        // Either permission is enough to query providers; with neither, currentLocation stays null
        // and the 15-minute retry below applies.
        if (fine || coarse) {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            ArrayList<String> providers = new ArrayList<>();
            for (Object provider : ListUtils.listOf(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})) {
                String name = (String) provider;
                // A provider that cannot be queried counts as disabled.
                boolean enabled;
                try {
                    enabled = lm.isProviderEnabled(name);
                } catch (Throwable e) {
                    enabled = false;
                }
                if (enabled) providers.add(name);
            }
            if (!providers.isEmpty()) {
                List<Location> cached = new ArrayList<>();
                for (String provider : providers) {
                    Location loc;
                    try {
                        loc = lm.getLastKnownLocation(provider);
                    } catch (Throwable e) {
                        loc = null;
                    }
                    if (loc != null) cached.add(loc);
                }
                List<Location> recent = new ArrayList<>();
                for (Location loc : cached) {
                    // A cached fix is used only if it is under two minutes old and newer than the
                    // saved one, so the same fix is not read twice. With prevAt 1000, a fix timed
                    // 1000 is rejected even if it is only seconds old.
                    if (System.currentTimeMillis() - loc.getTime() < 120_000L && loc.getTime() > prevAt) {
                        recent.add(loc);
                    }
                }
                // Most accurate of the recent fixes.
                for (Location candidate : recent) {
                    // A smaller accuracy value means a tighter fix, so a candidate replaces the
                    // current fix only when its value is strictly smaller; on a tie the earlier
                    // provider is kept.
                    if (currentLocation == null
                            || Float.compare(currentLocation.getAccuracy(), candidate.getAccuracy()) > 0) {
                        currentLocation = candidate;
                    }
                }

                if (currentLocation == null) {
                    AtomicReference<Location> result = new AtomicReference<>(null);
                    CountDownLatch latch = new CountDownLatch(1);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    ArrayList requestTasks = new ArrayList<>();
                    ArrayList cancelTasks = new ArrayList<>();

                    // The request task runs on the main looper and shares result and latch with
                    // this worker thread; requestTasks and cancelTasks are also handed to the
                    // cleanup task below.
                    Runnable startRequests = new LocationRequestTask(
                            providers, requestTasks, cancelTasks, lm, ctx, result, latch);
                    mainHandler.post(startRequests);

                    try {
                        // The return value is ignored, so after a 30-second timeout the code goes
                        // on with whatever result holds, which may be null.
                        latch.await(30L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt ends doWork with this exception instead of a Result.
                        throw sneakyThrow(e);
                    }

                    // Posted to the same handler after the wait, so it runs after startRequests
                    // whether or not a fix arrived.
                    Runnable cleanupRequests = new TaskDispatcher(cancelTasks, requestTasks, lm, 2);
                    mainHandler.post(cleanupRequests);

                    currentLocation = result.get();

                    // In the last resort any cached fix counts, whatever its age or prevAt, and
                    // the one with the latest time wins.
                    if (currentLocation == null) {
                        List<Location> fallbackCached = new ArrayList<>();
                        for (String provider : providers) {
                            Location loc;
                            try {
                                loc = lm.getLastKnownLocation(provider);
                            } catch (Throwable e) {
                                loc = null;
                            }
                            if (loc != null) fallbackCached.add(loc);
                        }
                        // Newest of the cached fixes.
                        for (Location candidate : fallbackCached) {
                            if (currentLocation == null || currentLocation.getTime() < candidate.getTime()) {
                                currentLocation = candidate;
                            }
                        }
                    }
                }
            }
        }

        Location loc = currentLocation;
        if (loc == null) {
            // 15 × 60,000 = 900,000 ms. The stored poll state is left as it was.
            NearbyScheduler.schedule(ctx, 15 * 60_000L);
            return Result.success();
        }

        List<JSONObject> places = MathUtils.loadNearby(ctx);
        for (JSONObject place : places) {
            String placeId = place.optString("id", "");
            // When evaluateEntry returns null, the stored state for that entry is left unchanged;
            // an entry with no "id" is stored under the empty string.
            Boolean isTriggered = MathUtils.evaluateEntry(loc, place);
            if (isTriggered != null) {
                MathUtils.storeState(ctx, placeId, isTriggered);
            }
        }

        List<JSONObject> geofences = MathUtils.loadNearby(ctx);
        // The list is read again after storeState; if it is now empty, no further run is
        // scheduled.
        if (geofences.isEmpty()) return Result.success();

        // Smallest distance to any geofence border.
        double dist = 0;
        boolean first = true;
        for (JSONObject geofence : geofences) {
            float[] results = new float[1];
            Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),
                    geofence.optDouble("lat"), geofence.optDouble("lon"), results);
            // This is the gap between the distance to the centre and the radius, in metres, on
            // either side of the border: 150 m from a centre with radius 100 gives 50, and 50 m
            // from it also gives 50.
            double borderDistance = Math.abs(results[0] - geofence.optDouble("radius"));
            // The first flag keeps the initial 0 out of the minimum.
            dist = first ? borderDistance : Math.min(dist, borderDistance);
            first = false;
        }

        long locAt = loc.getTime();
        long delay;
        // If the fix is no newer than the saved one, the delay comes from distance alone (moved
        // −1, accuracy 0, no time or previous delay), and the preferences are not updated, so the
        // next run still compares against the older fix.
        if (locAt <= prevAt) {
            delay = NearbyScheduler.computeDelay(dist, -1f, 0f, 0L, 0L);
            NearbyScheduler.schedule(ctx, delay);
            return Result.success();
        }

        long dt = 0L;
        float moved = -1f;
        float acc = loc.getAccuracy();
        // On the first poll nothing is saved, so moved stays −1 and dt stays 0.
        if (prevAt > 0L) {
            float[] mv = new float[1];
            Location.distanceBetween(
                    prefs.getFloat("lat", 0f), prefs.getFloat("lon", 0f),
                    loc.getLatitude(), loc.getLongitude(), mv
            );
            moved = mv[0];
            // The larger of the two accuracies is used, so the movement is judged against the less
            // precise fix.
            acc = Math.max(acc, prefs.getFloat("acc", 0f));
            // This is positive because locAt > prevAt was checked above; with prevAt 60,000 and a
            // fix at 150,000, dt is 90,000 ms and deltaSec is 90.
            dt = loc.getTime() - prevAt;
        }

        delay = NearbyScheduler.computeDelay(dist, moved, acc, dt, prefs.getLong("delay", 0L));

        long deltaSec = dt / 1000L;
        long delaySec = delay / 1000L;
        Log.i("Nearby", "до места " + ((int) dist) + " м, сдвиг " + ((int) moved)
                + " м за " + deltaSec + " с → следующая проверка через " + delaySec + " с");

        // The saved accuracy is this fix's own, not the maximum used above.
        prefs.edit()
                .putLong("at", loc.getTime())
                .putFloat("lat", (float) loc.getLatitude())
                .putFloat("lon", (float) loc.getLongitude())
                .putFloat("acc", loc.getAccuracy())
                .putLong("delay", delay)
                .apply();

        NearbyScheduler.schedule(ctx, delay);
        return Result.success();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
