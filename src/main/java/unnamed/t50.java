package unnamed;

import java.util.List;

/** List builders under their short names; ListUtils holds them. */
public final class t50 {
    public static <T> List<T> G(T[] items) {
        return ListUtils.listOf(items);
    }
}
