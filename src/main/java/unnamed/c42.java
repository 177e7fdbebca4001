package unnamed;

import java.util.LinkedHashMap;

/** Map builders: each pair's V is the key and W the value, in order. */
public final class c42 {
    /** Read-only use: the map of the given pairs. */
    public static <K, V> LinkedHashMap<K, V> e0(xl2[] pairs) {
        return f0(pairs);
    }

    /** A new mutable map of the given pairs; a later key replaces an earlier one. */
    @SuppressWarnings("unchecked")
    public static <K, V> LinkedHashMap<K, V> f0(xl2[] pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (xl2 p : pairs) {
            map.put((K) p.V, (V) p.W);
        }
        return map;
    }
}
