/*
 * Immutable holder for a version tuple taken from a SpecBuilder, with DEFAULT wrapping the tuple
 * 2, 1, 5. Equality compares only the tuple, and hashCode mixes it with fixed constants, so equal
 * tuples hash alike.
 */
package unnamed;

import java.util.Objects;

public final class VersionSpec {
    public static final VersionSpec DEFAULT;

    static {
        SpecBuilder builder = new SpecBuilder();
        builder.value = ValueList.of(2, 1, 5);
        DEFAULT = new VersionSpec(builder);
    }

    public final ValueList versionTuple;

    public VersionSpec(SpecBuilder builder) {
        this.versionTuple = (ValueList)builder.value;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof VersionSpec)) {
            return false;
        }
        VersionSpec other = (VersionSpec) obj;
        return this.versionTuple.equals(other.versionTuple) && true;
    }

    public final int hashCode() {
        return Objects.hash(versionTuple, null, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
    }
}
