package unnamed;

import android.content.Context;

import androidx.work.impl.WorkManagerImpl;

import com.example.messenger.media.NearbyWorker;

import java.util.concurrent.TimeUnit;

/** Plans the place checks that NearbyWorker runs. */
public final class NearbyScheduler {
    /** Queues a check now. replace drops a check already waiting; otherwise that one is kept. */
    public static void scheduleCheck(Context ctx, boolean replace) {
        WorkManagerImpl.getInstance(ctx).enqueueUniqueWork("nearby_check_now",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequestBuilder(0, NearbyWorker.class).build());
    }

    /** Plans the next check delayMs from now, in place of the one already planned. */
    public static void schedule(Context ctx, long delayMs) {
        WorkManagerImpl.getInstance(ctx).enqueueUniqueWork("nearby_check", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequestBuilder(0, NearbyWorker.class)
                        .setInitialDelay(delayMs, TimeUnit.MILLISECONDS).build());
    }

    /**
     * The delay before the next check: half the time needed to reach the nearest border (dist
     * metres). The speed is the movement since the previous fix beyond the accuracy radius, per
     * second of dt, and at least walking pace (1.4 m/s); with no movement data (moved < 0) it is
     * taken as city driving (14 m/s). The delay at most doubles the previous one and stays within
     * 1 to 30 minutes. For example, 2000 m at walking pace gives 714 s.
     */
    public static long computeDelay(double dist, float moved, float acc, long dt, long prevDelay) {
        double speed = moved >= 0f && dt > 0L ? Math.max(moved - acc, 0f) * 1000.0 / dt : 14.0;
        long delay = (long) (dist / Math.max(speed, 1.4) * 500.0);
        if (prevDelay > 0L) {
            delay = Math.min(delay, prevDelay * 2);
        }
        return Math.max(60_000L, Math.min(30 * 60_000L, delay));
    }
}
