package unnamed;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

/** The React context of a host's running instance. */
public class HostReactContext extends ReactContext {
    public HostReactContext(Context base) {
        super(base);
    }
}
