package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** List helpers. */
public final class FragmentListUtil {
    private FragmentListUtil() {
    }

    /**
     * Joins the elements as prefix + e1 + separator + e2 ... + postfix. {@code defaults} marks the
     * arguments left at their defaults: 1 separator (", "), 2 prefix, 4 postfix (""), 32 transform
     * (none); 8 and 16 (limit and its marker) have no argument here, so every element is joined.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int defaults) {
        if ((defaults & 1) != 0) separator = ", ";
        if ((defaults & 2) != 0) prefix = "";
        if ((defaults & 4) != 0) postfix = "";
        if ((defaults & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder(prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            if (transform != null) {
                sb.append((CharSequence) transform.invoke(item));
            } else if (item instanceof CharSequence) {
                sb.append((CharSequence) item);
            } else {
                sb.append(item);
            }
        }
        return sb.append(postfix).toString();
    }

    /** A new list of {@code items} followed by {@code element}. */
    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        ArrayList<T> result = new ArrayList<T>(items.size() + 1);
        result.addAll(items);
        result.add(element);
        return result;
    }

    /** A new list of {@code items} followed by {@code more}. */
    public static <T> List<T> plus(Collection<? extends T> items, Iterable<? extends T> more) {
        ArrayList<T> result = new ArrayList<T>(items);
        for (T item : more) result.add(item);
        return result;
    }

    /** Adds every item to {@code target} and returns it. */
    public static <T, C extends Collection<? super T>> C addAllTo(Iterable<? extends T> items, C target) {
        for (T item : items) target.add(item);
        return target;
    }

    /** The items without repeats, in the order of their first occurrence. */
    public static <T> List<T> distinct(Iterable<? extends T> items) {
        LinkedHashSet<T> set = new LinkedHashSet<T>();
        for (T item : items) set.add(item);
        return new ArrayList<T>(set);
    }

    /** A new list of the items in their natural order. */
    public static <T extends Comparable<? super T>> List<T> sorted(Iterable<? extends T> items) {
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) result.add(item);
        Collections.sort(result);
        return result;
    }

    /** The first {@code n} items (all of them when there are fewer). */
    public static <T> List<T> take(int n, Iterable<? extends T> items) {
        if (n < 0) throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) {
            if (result.size() == n) break;
            result.add(item);
        }
        return result;
    }
}
