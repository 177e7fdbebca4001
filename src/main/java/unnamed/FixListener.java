package unnamed;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A location listener that takes fixes alone. Below Android 11 the provider and status callbacks
 * have no default body, and a provider switched on or off calls them, so they are no-ops here.
 */
public abstract class FixListener implements LocationListener {
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
