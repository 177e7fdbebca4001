package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs on the main thread: asks every provider for one fresh fix. The first fix is stored in result
 * and releases latch. The listeners and cancellation signals it starts are added to the two lists,
 * so that the caller can stop them afterwards.
 */
public final class LocationRequestTask implements Runnable {
    private final List<String> providers;
    private final ArrayList<LocationListener> listeners;
    private final ArrayList<CancellationSignal> signals;
    private final LocationManager lm;
    private final Context ctx;
    private final AtomicReference<Location> result;
    private final CountDownLatch latch;

    public LocationRequestTask(List<String> providers, ArrayList listeners, ArrayList signals,
            LocationManager lm, Context ctx, AtomicReference<Location> result, CountDownLatch latch) {
        this.providers = providers;
        this.listeners = listeners;
        this.signals = signals;
        this.lm = lm;
        this.ctx = ctx;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        for (String provider : providers) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CancellationSignal signal = new CancellationSignal();
                    signals.add(signal);
                    lm.getCurrentLocation(provider, signal, ctx.getMainExecutor(), this::deliver);
                } else {
                    // Below Android 11 a lambda lacks the provider and status callbacks.
                    LocationListener listener = new FixListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            deliver(location);
                        }
                    };
                    listeners.add(listener);
                    lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // A provider that refuses the request is skipped; the others may still answer.
                Log.w("Nearby", "request " + provider, e);
            }
        }
    }

    private void deliver(Location location) {
        if (location != null && result.compareAndSet(null, location)) {
            latch.countDown();
        }
    }
}
