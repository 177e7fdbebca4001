package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sorting of any iterable by a comparator. */
public final class s50 {
    /** A sorted copy; the sort is stable. */
    public static <T> List<T> p0(Iterable<? extends T> items, Comparator<? super T> comparator) {
        ArrayList<T> out = new ArrayList<>();
        for (T item : items) out.add(item);
        out.sort(comparator);
        return out;
    }
}
