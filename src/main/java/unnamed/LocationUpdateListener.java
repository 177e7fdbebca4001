package unnamed;

import android.location.Location;

import com.example.messenger.media.LiveLocationService;

import kotlin.jvm.functions.Function1;

/** Hands each live-location fix to the session hook that the Location module installed. */
public final class LocationUpdateListener extends FixListener {
    @Override
    public void onLocationChanged(Location location) {
        Function1<Location, Object> session = LiveLocationService.activeSession;
        if (session != null) {
            session.invoke(location);
        }
    }
}
