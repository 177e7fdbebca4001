/*
 * A single-method check: an implementation reports through isReady whether it is ready.
 */
package unnamed;

public interface ReadinessCheck {
    boolean isReady();
}
