package unnamed;

import java.util.ArrayList;

/** The listeners of one value. */
public final class ListenerList extends ArrayList {
    public ListenerList(int initialCapacity) {
        super(initialCapacity);
    }
}
