package unnamed;

/** Small numeric helpers shared by the modules. */
public final class MathUtils {
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
