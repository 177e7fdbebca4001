package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.example.messenger.media.NearbyReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Small numeric helpers shared by the modules. */
public final class MathUtils {
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** value limited to [min, max]; IllegalArgumentException when max < min. */
    public static int clampInt(int value, int min, int max) {
        if (max < min) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : value > max ? max : value;
    }

    /** The ints from start up to, not including, end. */
    public static IndexRange until(int start, int end) {
        return new IndexRange(start, end);
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the system's Do Not Disturb holds back interruptions now. */
    public static boolean isQuietMode(android.content.Context ctx) {
        android.app.NotificationManager nm = ctx.getSystemService(android.app.NotificationManager.class);
        int filter = nm.getCurrentInterruptionFilter();
        return filter != android.app.NotificationManager.INTERRUPTION_FILTER_ALL
                && filter != android.app.NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }

    // Place reminders ("nearby"): a JSON array in prefs nearby_places/entries, guarded by NEARBY_LOCK.
    private static final Object NEARBY_LOCK = new Object();

    /** The stored places, in the order they were added. */
    public static List<JSONObject> loadNearby(Context ctx) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (NEARBY_LOCK) {
            try {
                JSONArray arr = new JSONArray(ctx.getSharedPreferences("nearby_places", Context.MODE_PRIVATE).getString("entries", "[]"));
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getJSONObject(i));
                }
            } catch (JSONException e) {
                Log.w("Nearby", "store unreadable", e);
            }
        }
        return list;
    }

    public static void saveNearby(Context ctx, List<JSONObject> list) {
        synchronized (NEARBY_LOCK) {
            ctx.getSharedPreferences("nearby_places", Context.MODE_PRIVATE).edit().putString("entries", new JSONArray(list).toString()).commit();
        }
    }

    /**
     * TRUE when the fix is inside the place's circle, FALSE when it is outside by more than its
     * accuracy radius, null when it is too close to the border to tell.
     */
    public static Boolean isInside(Location fix, JSONObject place) {
        float[] d = new float[1];
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), place.optDouble("lat"), place.optDouble("lon"), d);
        double radius = place.optDouble("radius");
        if (d[0] <= radius) {
            return Boolean.TRUE;
        }
        return d[0] - fix.getAccuracy() > radius ? Boolean.FALSE : null;
    }

    /** The place's new inside state when the fix changes it, else null. */
    public static Boolean evaluateEntry(Location fix, JSONObject place) {
        Boolean inside = isInside(fix, place);
        return inside == null || inside == place.optBoolean("inside") ? null : inside;
    }

    /**
     * Stores the inside state of place id. A change in the direction of the place's trigger
     * ("leave", else "enter") shows its reminder; a place without repeat is then removed.
     */
    public static void storeState(Context ctx, String id, Boolean inside) {
        JSONObject fired = null;
        synchronized (NEARBY_LOCK) {
            List<JSONObject> list = loadNearby(ctx);
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                JSONObject place = it.next();
                if (!id.equals(place.optString("id"))) {
                    continue;
                }
                boolean was = place.optBoolean("inside");
                try {
                    place.put("inside", inside.booleanValue());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                boolean wanted = "leave".equals(place.optString("trigger")) ? !inside : inside;
                if (was != inside && wanted) {
                    fired = place;
                    if (!place.optBoolean("repeat")) {
                        it.remove();
                        unregisterNearby(ctx, id);
                    }
                }
            }
            saveNearby(ctx, list);
        }
        if (fired != null) {
            NearbyReceiver.showReminder(ctx, fired);
        }
    }

    /** Sets the system's proximity alert for the place; false when the system refused it. */
    public static boolean registerNearby(Context ctx, JSONObject place) {
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            lm.addProximityAlert(place.optDouble("lat"), place.optDouble("lon"), (float) place.optDouble("radius"), -1L,
                    NearbyReceiver.alertIntent(ctx, place.optString("id")));
            return true;
        } catch (RuntimeException e) {
            Log.w("Nearby", "proximity alert " + place.optString("id"), e);
            return false;
        }
    }

    /** Sets the proximity alerts of every stored place again (they do not outlive a reboot). */
    public static void restoreGeofences(Context ctx) {
        for (JSONObject place : loadNearby(ctx)) {
            registerNearby(ctx, place);
        }
    }

    public static void removeNearby(Context ctx, String id) {
        synchronized (NEARBY_LOCK) {
            List<JSONObject> list = loadNearby(ctx);
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject place : list) {
                if (!id.equals(place.optString("id"))) {
                    kept.add(place);
                }
            }
            saveNearby(ctx, kept);
        }
        unregisterNearby(ctx, id);
    }

    private static void unregisterNearby(Context ctx, String id) {
        try {
            ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).removeProximityAlert(NearbyReceiver.alertIntent(ctx, id));
        } catch (RuntimeException e) {
            Log.w("Nearby", "remove alert " + id, e);
        }
    }
}
