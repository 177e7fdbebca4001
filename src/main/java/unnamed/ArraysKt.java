package unnamed;

public final class ArraysKt {
    private ArraysKt() {
    }

    /** Copies source[start, end) into destination at destinationOffset. */
    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int start, int end) {
        System.arraycopy(source, start, destination, destinationOffset, end - start);
        return destination;
    }
}
