/*
 * Returns a new empty ArrayList for every envelope and never reads the envelope, so a null one
 * works too.
 */
package unnamed;

import java.util.ArrayList;

public final class EmptyResultProvider implements ResultProvider {
    @Override
    public final ArrayList createEmptyList(MessageEnvelope messageEnvelope) {
        return new ArrayList<>();
    }
}
