package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Array helpers. */
public final class ArrayUtils {
    /** The ints of the array as a list, in order. */
    public static List<Integer> asList(int[] values) {
        ArrayList<Integer> list = new ArrayList<>(values.length);
        for (int v : values) list.add(v);
        return list;
    }
}
