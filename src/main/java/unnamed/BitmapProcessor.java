package unnamed;

/** Holds the item that a menu listener works on. */
public final class BitmapProcessor {
    public final Object payload;

    public BitmapProcessor(Object payload) {
        this.payload = payload;
    }
}
