/*
 * A shared singleton that acts both as a wall-clock time source and as a task continuation that
 * filters incoming push bundles.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;

public final class PushBundleConverter implements SuccessTransform, TimeSource {

    public static final PushBundleConverter INSTANCE = new PushBundleConverter();

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Bundles marked with "google.messenger" are swallowed; all others pass through.
    @Override
    public TaskHandle then(Object o) {
        BaseBundle bundle = (Bundle) o;
        // A null bundle also passes through, giving a task whose result is null.
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return CameraXCompat.forResult(null);
        }
        return CameraXCompat.forResult(bundle);
    }
}
