package unnamed;

import android.util.Log;

/** Logs the steps of the React host's state machine and keeps the last one. */
public class StateTracker {
    public volatile String lastState;

    public void enterState(String method, String message) {
        lastState = message == null ? method : method + ": " + message;
        Log.d("ReactHost", lastState);
    }
}
