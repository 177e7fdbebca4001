package unnamed;

/** Binds routes to the context that its holder carries. */
public final class RouteBinder {
    public static final class Holder {
        public Object context;
    }

    public final Holder holder = new Holder();
}
