package unnamed;

/** Told when the network comes or goes. */
public interface ConnectivityListener {
    void onConnectivityChanged(boolean connected);
}
