package unnamed;

/** A value that an asynchronous call produced. */
public interface ResultValue {
}
