/*
 * Static guards that throw unchecked exceptions when a condition fails. Argument checks throw
 * IllegalArgumentException, state checks throw IllegalStateException and null checks throw
 * NullPointerException.
 */
package unnamed;

/** Precondition checks that throw when a condition does not hold. */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns its argument unchanged, so the check can sit inside an assignment or a call.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
