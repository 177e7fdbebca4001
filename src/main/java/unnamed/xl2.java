package unnamed;

/** A pair of two values, V first and W second. */
public final class xl2 {
    public final Object V;
    public final Object W;

    public xl2(Object first, Object second) {
        this.V = first;
        this.W = second;
    }
}
