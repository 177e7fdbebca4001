package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the quiet modes that JS stores (NotifyModule.setQuietModes). */
public final class CallSettings {
    /** The first mode marked "active" in the stored array, or null (none, or unreadable JSON). */
    public static JSONObject read(Context ctx) {
        String json = ctx.getSharedPreferences("soroka_quiet", Context.MODE_PRIVATE).getString("modes", null);
        if (json == null) return null;
        try {
            JSONArray modes = new JSONArray(json);
            for (int i = 0; i < modes.length(); i++) {
                JSONObject mode = modes.optJSONObject(i);
                if (mode != null && mode.optBoolean("active")) return mode;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
