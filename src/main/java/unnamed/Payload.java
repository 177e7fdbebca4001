package unnamed;

/** Data handed to a consumer. */
public interface Payload {
}
