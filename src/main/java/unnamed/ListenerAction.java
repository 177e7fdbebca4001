package unnamed;

/** An action run on one listener for an event, with the event's flags. */
public interface ListenerAction {
    void onEvent(Object listener, EventFlags flags);
}
