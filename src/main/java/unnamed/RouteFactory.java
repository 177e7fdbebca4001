package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** A list of values, such as supported rotations in order of preference. */
public class RouteFactory extends ArrayList {
    public RouteFactory(Collection values) {
        super(values);
    }
}
