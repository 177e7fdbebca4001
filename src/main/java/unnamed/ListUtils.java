/*
 * Static helpers that build lists the way Kotlin's listOf and arrayListOf do, wrap arrays in
 * ArrayIterator and log errors.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Kotlin-style list builders and array iteration. */
public final class ListUtils {
    public static <T> List<T> listOf(T... items) {
        // Non-empty input gives a fixed-size list backed by the varargs array; no items give the
        // shared empty list.
        return items.length > 0 ? Arrays.asList(items) : Collections.emptyList();
    }

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> single(T item) {
        return Collections.singletonList(item);
    }

    public static <T> ArrayList<T> arrayListOf(T... items) {
        // Copies the items into a new ArrayList, so the result can grow and does not write through
        // to items.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static ArrayIterator arrayIterator(Object[] array) {
        return new ArrayIterator(array);
    }

    public static ArrayIterator getIterator(Object[] array) {
        return new ArrayIterator(array);
    }

    public static void logError(Throwable throwable) {
        Log.e("ListUtils", "Unhandled error", throwable);
    }

    /** Loads the app's merged native library when there is one; the Java build has none. */
    public static void initialize() {
    }
}
