package unnamed;

/** Gives a value, made on first use. */
public interface LazySupplier {
    Object get();
}
