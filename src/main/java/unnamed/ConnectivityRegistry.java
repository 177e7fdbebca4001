/*
 * Keeps one process-wide registry that pairs a default-network callback with a set of connectivity
 * listeners. get lazily creates the instance from the application context. registerIfNeeded
 * registers the callback with ConnectivityManager only once listeners exist. notifyListeners
 * passes a connected flag to every listener.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

/** One network callback for the app, registered while anyone listens. */
public final class ConnectivityRegistry {
    private static ConnectivityRegistry instance;

    public final HashSet listeners = new HashSet();
    public boolean registered;
    public final Object networkSource;

    private ConnectivityRegistry(Context context) {
        Context app = context.getApplicationContext();
        networkSource = new NetworkCallbackHolder(
                () -> app.getSystemService(ConnectivityManager.class), new NetworkListenerCallback(this));
    }

    public static synchronized ConnectivityRegistry get(Context context) {
        if (instance == null) {
            instance = new ConnectivityRegistry(context);
        }
        return instance;
    }

    /** Registers the callback when there are listeners and it is not registered yet. */
    public synchronized void registerIfNeeded() {
        if (registered || listeners.isEmpty()) {
            return;
        }
        NetworkCallbackHolder holder = (NetworkCallbackHolder) networkSource;
        try {
            ((ConnectivityManager) holder.connectivityManager.get()).registerDefaultNetworkCallback(holder.callback);
            registered = true;
        } catch (RuntimeException e) {
            Log.w("ConnectivityMonitor", "Failed to register callback", e);
        }
    }

    void notifyListeners(boolean connected) {
        ArrayList current;
        synchronized (this) {
            // The copy is taken under the lock and the listeners are called outside it. A callback
            // can then change the set without breaking this loop, and no other thread has to wait
            // on the lock.
            current = new ArrayList(listeners);
        }
        for (Object listener : current) {
            ((ConnectivityListener) listener).onConnectivityChanged(connected);
        }
    }
}
