package unnamed;

/** Holds the current state for the current key; onUpdated counts the states it was given. */
public class StateHolder {
    public volatile StateKey key;
    public Object current;
    public int updates;

    public StateKey currentKey() {
        return key;
    }

    public void onUpdated() {
        updates++;
    }
}
