package unnamed;

import com.facebook.react.bridge.ReactContext;

/** A one-shot wait for the React context: owner's list holds it until the context is ready. */
public final class ListenerEntry {
    public interface Listener {
        void onContextReady(ReactContext context, Object argument);
    }

    public final Listener listener;
    public final Object argument;
    public final Object owner;

    public ListenerEntry(Listener listener, Object argument, Object owner) {
        this.listener = listener;
        this.argument = argument;
        this.owner = owner;
    }
}
