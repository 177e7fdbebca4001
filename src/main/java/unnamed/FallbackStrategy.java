/*
 * Immutable value pairing a fallback QualityLevel with an int rule. The constructor rejects a null
 * quality. equals and hashCode both use the two fields, so equal instances always hash alike.
 */
package unnamed;

public final class FallbackStrategy {

    /**
     * Shared instance using QualityLevel.DEFAULT_FALLBACK with rule 0.
     */
    public static final FallbackStrategy DEFAULT = new FallbackStrategy(QualityLevel.DEFAULT_FALLBACK, 0);

    public final QualityLevel fallbackQuality;
    public final int fallbackRule;

    public FallbackStrategy(QualityLevel fallbackQuality, int fallbackRule) {
        if (fallbackQuality == null) {
            NullChecks.report("Null fallbackQuality");
            // Throwing null raises a NullPointerException, after NullChecks.report has recorded
            // the message.
            throw null;
        }
        this.fallbackQuality = fallbackQuality;
        this.fallbackRule = fallbackRule;
    }

    @Override
    public final boolean equals(Object o) {
        // The identity check comes first. After that, any non-FallbackStrategy argument, including
        // null, gives false.
        if (o != this) {
            if (o instanceof FallbackStrategy) {
                FallbackStrategy other = (FallbackStrategy) o;
                if (fallbackQuality.equals(other.fallbackQuality) && fallbackRule == other.fallbackRule) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the quality's hash with 1000003, multiplies by 1000003, then XORs in the
        // rule. It uses the same two fields as equals.
        int h = (fallbackQuality.hashCode() ^ 1000003) * 1000003;
        return fallbackRule ^ h;
    }

    @Override
    public final String toString() {
        return StringBuilders.finish(new StringBuilder("RuleStrategy{fallbackQuality=").append(fallbackQuality).append(", fallbackRule="), fallbackRule, "}");
    }
}
