package unnamed;

/** Identifies where a result is delivered. */
public interface DeliveryKey {
}
