/*
 * Forwards the system's network callbacks to a ConnectivityRegistry: true when a network becomes
 * available, false when one is lost.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/** Tells the registry's listeners when the default network comes or goes. */
public final class NetworkListenerCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityRegistry registry;

    public NetworkListenerCallback(ConnectivityRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onAvailable(Network network) {
        registry.notifyListeners(true);
    }

    @Override
    public void onLost(Network network) {
        registry.notifyListeners(false);
    }
}
