package unnamed;

/** One step of a data-class hash: (hash + the string's hash, 0 for null) times the multiplier. */
public final class StringHasher {
    private StringHasher() {
    }

    public static int combineHash(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}
