/*
 * Item filter that turns down every item in every context; INSTANCE and NO_RETRY_POLICY are single
 * shared objects.
 */
package unnamed;

import com.facebook.react.jstasks.NoRetryPolicy;

public final class RejectAllFilter implements ItemFilter {
    public static final RejectAllFilter INSTANCE = new RejectAllFilter();
    public static final NoRetryPolicy NO_RETRY_POLICY = new NoRetryPolicy();

    @Override
    public final boolean accepts(Object obj, FilterContext context) {
        return false;
    }
}
