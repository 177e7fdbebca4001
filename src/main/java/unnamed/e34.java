package unnamed;

/** A triple of three values: V, W and X in order. */
public final class e34 {
    public final Object V;
    public final Object W;
    public final Object X;

    public e34(Object first, Object second, Object third) {
        this.V = first;
        this.W = second;
        this.X = third;
    }
}
