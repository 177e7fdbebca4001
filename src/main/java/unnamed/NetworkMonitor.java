/*
 * Adds this monitor's listener to the application-wide ConnectivityRegistry on resume and removes
 * it on stop. Both steps hold the registry's lock, so the listener set and the registered flag
 * change together. onStart does nothing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkMonitor implements LifecycleHooks {
    public final Context appContext;

    public final ConnectivityListener listener;

    public NetworkMonitor(Context context, ConnectivityListener listener) {
        // Holds the application context, so the registry lookup is keyed on it and no Activity is
        // retained.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        ConnectivityRegistry registry = ConnectivityRegistry.get(appContext);
        ConnectivityListener current = listener;
        synchronized (registry) {

            registry.listeners.remove(current);
            // Unregister the network callback once the last listener is gone.
            if (registry.registered && registry.listeners.isEmpty()) {
                NetworkCallbackHolder holder = (NetworkCallbackHolder) registry.networkSource;
                ConnectivityManager manager = (ConnectivityManager) holder.connectivityManager.get();
                NetworkListenerCallback callback = holder.callback;

                manager.unregisterNetworkCallback(callback);
                // Clearing the flag lets a later registerIfNeeded register the callback again.
                registry.registered = false;
            }
        }
    }


    @Override
    public void onResume() {

        ConnectivityRegistry registry = ConnectivityRegistry.get(appContext);
        ConnectivityListener current = listener;
        synchronized (registry) {
            // The listener is added before registerIfNeeded, so registration sees a non-empty
            // listener set.
            registry.listeners.add(current);
            registry.registerIfNeeded();
        }
    }
}
