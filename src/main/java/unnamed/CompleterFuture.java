/*
 * Bridges a completer-held future to a separate delegate future. set, setException and
 * setCancelled each mark the object completed and forward the outcome to completer.future. They
 * drop the completer, delegate and tag only when that forwarding succeeds. addListener forwards to
 * the delegate while it is still held. When the object is collected, finalize fails a
 * still-pending completer future with a GcFutureException naming the tag, and sets the delegate to
 * null if no completion call was ever made.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CompleterFuture {

    public ResolverHolder completer;
    public FutureSource delegate;
    public Object tag;
    /**
     * Set before forwarding, so even a refused completion stops finalize from resolving the
     * delegate.
     */
    public boolean completed;
    public ResolvableResult resolvable;
    public AdapterFuture future;

    public final boolean set(Object obj) {
        completed = true;
        final ResolverHolder completer = this.completer;
        // False when the completer is already released or its future refuses the value; the
        // references are kept in that case.
        final boolean result = completer != null && completer.future.set(obj);
        if (result) {
            tag = null;
            this.completer = null;
            delegate = null;
        }
        return result;
    }

    public final boolean setException(Throwable e) {
        completed = true;
        final ResolverHolder completer = this.completer;
        final boolean result = completer != null && completer.future.setException(e);
        if (result) {
            tag = null;
            this.completer = null;
            delegate = null;
        }
        return result;
    }

    public final void setCancelled() {
        completed = true;
        final ResolverHolder completer = this.completer;
        if (completer != null && completer.future.cancel(true)) {
            tag = null;
            this.completer = null;
            delegate = null;
        }
    }

    public final void addListener(Runnable listener, Executor executor) {
        var future = this.delegate;
        if (future != null) future.addListener(listener, executor);
    }

    @Override
    public final void finalize() {
        final ResolverHolder completer = this.completer;
        if (completer != null && !completer.future.isDone()) {
            completer.completeExceptionally(new GcFutureException(
                    "The completer object was garbage collected - this future would otherwise never complete. The tag was: " + tag, 2
            ));
        }
        if (!completed) {
            var future = this.delegate;
            if (future != null) {
                future.set(null);
            }
        }
    }

}
