/*
 * Passes one success or failure result to the wrapped callback, then shuts down the executor in a
 * finally block, so the pool is released even if the delegate throws. Shutdown lets queued tasks
 * finish but refuses new ones, so the executor serves a single result.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiResultAdapter extends ExecutorCallback
{
    public final ExecutorCallback delegate;
    public final ThreadPoolExecutor executor;
    
    public EmojiResultAdapter(final ExecutorCallback delegate, final ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }
    
    @Override
    public void onFailure(final Throwable t) {
        final ThreadPoolExecutor executor = this.executor;
        try {
            this.delegate.onFailure(t);
        }
        finally {
            executor.shutdown();
        }
    }
    
    @Override
    public void onSuccess(final ResultValue resultValue) {
        final ThreadPoolExecutor executor = this.executor;
        try {
            this.delegate.onSuccess(resultValue);
        }
        finally {
            executor.shutdown();
        }
    }
}
