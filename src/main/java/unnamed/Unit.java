package unnamed;

/** The single "no result" value that listeners return. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
