package unnamed;

import java.util.Collections;
import java.util.List;

/** The one shared empty list, under the three names that its callers use. */
public final class EmptyListHolder {
    public static final List EMPTY = Collections.EMPTY_LIST;
    public static final List empty = EMPTY;
    public static final List INSTANCE = EMPTY;
}
