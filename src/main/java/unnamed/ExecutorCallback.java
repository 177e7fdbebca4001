package unnamed;

/** Base of the result callbacks, and home of small view helpers. */
public class ExecutorCallback {
    /** Called with the result of the call; subclasses act on it. */
    public void onSuccess(ResultValue result) {
    }

    /** Called when the call failed; subclasses act on it. */
    public void onFailure(Throwable error) {
    }

    /** A layout side in pixels, or null when the view has no size yet. */
    public static Float convertSize(int px) {
        return px > 0 ? Float.valueOf(px) : null;
    }

    public static float orDefault(Float value, float fallback) {
        return value != null ? value : fallback;
    }

    /** Sends a direct event of the view to JavaScript, addressed by the view's id. */
    public static void sendEvent(android.view.View view, String name, com.facebook.react.bridge.WritableMap data) {
        com.facebook.react.bridge.ReactContext context = (com.facebook.react.bridge.ReactContext) view.getContext();
        EventDispatch.dispatch(context, new ReactCustomEvent(name, data, -1, view.getId()));
    }

    /** Sends the view's onError {message}. */
    public static void sendError(android.view.View view, String message) {
        com.facebook.react.bridge.WritableMap event = com.facebook.react.bridge.Arguments.createMap();
        event.putString("message", String.valueOf(message));
        sendEvent(view, "onError", event);
    }

    /** Pixels to density-independent points. */
    public static double toDouble(float px) {
        return px / android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /** The value of a future that is already done, read without being interrupted. */
    public static Object getDone(java.util.concurrent.Future future) throws java.util.concurrent.ExecutionException {
        Checks.checkState("Future was expected to be done: " + future, future.isDone());
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }
}
