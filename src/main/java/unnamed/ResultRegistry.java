package unnamed;

import android.app.Instrumentation;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity results by request code. A result for a launched key goes to its launcher once; a result
 * whose key has no launcher yet is kept in pendingResults.
 */
public final class ResultRegistry {
    public final Map<Integer, String> rcToKey = new HashMap<>();
    public final Map<String, LaunchInfo> keyToInfo = new HashMap<>();
    public final List<String> pendingCallbacks = new ArrayList<>();
    public final List<String> pendingInfoless = new ArrayList<>();
    public final Map<String, Object> pendingResults = new HashMap<>();

    /** False when no key is registered for requestCode. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = rcToKey.get(requestCode);
        if (key == null) return false;
        Object result = new Instrumentation.ActivityResult(resultCode, data);
        LaunchInfo info = keyToInfo.get(key);
        if (info != null) {
            if (pendingCallbacks.remove(key)) info.launcher.dispatch(result);
        } else {
            pendingInfoless.remove(key);
            pendingResults.put(key, result);
        }
        return true;
    }
}
