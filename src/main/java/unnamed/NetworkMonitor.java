package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkMonitor implements LifecycleHooks {
    public final Context appContext;

    public final ConnectivityListener listener;

    public NetworkMonitor(Context context, ConnectivityListener listener) {
        // Keeps the application context so the monitor does not hold an Activity alive.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        ConnectivityRegistry connectivityMonitor = ConnectivityRegistry.get(appContext);
        ConnectivityListener current = listener;
        // The listener set and registered flag change under the registry's lock, so add, remove
        // and unregister stay consistent.
        synchronized (connectivityMonitor) {

            connectivityMonitor.listeners.remove(current);
            // Unregister the network callback once the last listener is gone.
            if (connectivityMonitor.registered && connectivityMonitor.listeners.isEmpty()) {
                NetworkCallbackHolder holder = (NetworkCallbackHolder) connectivityMonitor.networkSource;
                ConnectivityManager manager = (ConnectivityManager) holder.connectivityManager.get();
                NetworkListenerCallback callback = holder.callback;

                manager.unregisterNetworkCallback(callback);
                // Cleared so the flag matches the callback that was just unregistered.
                connectivityMonitor.registered = false;
            }
        }
    }


    @Override
    public void onResume() {

        ConnectivityRegistry connectivityMonitor = ConnectivityRegistry.get(appContext);
        ConnectivityListener current = listener;
        synchronized (connectivityMonitor) {
            connectivityMonitor.listeners.add(current);
            connectivityMonitor.registerIfNeeded();
        }
    }
}
