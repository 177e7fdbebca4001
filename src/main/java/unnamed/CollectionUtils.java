/*
 * Static helpers over iterables: size hints for presizing, a membership test that handles null,
 * and a sorted copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin-style collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a collection, or the default for any other iterable. */
    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        // Only a Collection knows its size without iterating, so any other iterable gets the
        // caller's default.
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }

    public static int capacityAppend(Iterable<?> items, int defaultSize) {
        return collectionSizeOrDefault(items, defaultSize);
    }

    public static boolean contains(Iterable<?> items, Object element) {
        for (Object item : items) {
            // areEqual counts two nulls as equal and otherwise uses equals, so a null element can
            // be found.
            if (Intrinsics.areEqual(item, element)) return true;
        }
        return false;
    }

    /** A sorted copy of the items. */
    public static <T> List<T> sortedBy(Iterable<T> items, Comparator<? super T> comparator) {
        List<T> copy = new ArrayList<>();
        for (T item : items) copy.add(item);
        // List.sort is stable, so equal items keep their input order. Only the copy is sorted, not
        // the input.
        copy.sort(comparator);
        return copy;
    }
}
