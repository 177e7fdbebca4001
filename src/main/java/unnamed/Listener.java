package unnamed;

/** Told of each new state, with what changed. */
public interface Listener {
    void onChanged(Object state, ChangePayload payload);
}
