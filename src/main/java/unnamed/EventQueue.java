package unnamed;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Queues events and hands them to every listener on flush, in order. */
public final class EventQueue {
    public final List<IterationCallback> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Object> queued = new ArrayDeque<>();

    /** flag: the event's kind, -1 when it has none. */
    public void enqueue(int flag, Object event) {
        queued.add(event);
    }

    public void flush() {
        Object event;
        while ((event = queued.poll()) != null) {
            for (IterationCallback listener : listeners) listener.invoke(event);
        }
    }
}
