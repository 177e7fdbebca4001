package unnamed;

/** Takes one value. */
public interface p90 {
    void accept(Object value);
}
