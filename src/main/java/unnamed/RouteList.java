package unnamed;

import java.util.ArrayList;

/** The output routes of an editing sequence. */
public final class RouteList extends ArrayList<Object> {
}
