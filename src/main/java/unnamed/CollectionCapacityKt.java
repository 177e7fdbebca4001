package unnamed;

/** Capacity helpers for hash-based collections. */
public final class CollectionCapacityKt {
    /** A hash capacity that holds expectedSize entries without rehashing at the 0.75 load factor. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
