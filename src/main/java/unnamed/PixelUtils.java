/*
 * Turns PendingFuture completion into success and failure callbacks; both addCallback overloads
 * and nonCancellable share listen, which reads the finished future on the given executor.
 * nonCancellable forwards the outcome into a new SettableResult.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Future helpers: callbacks on completion, and a view of a future that can't cancel it. */
public final class PixelUtils {
    private PixelUtils() {
    }

    public static void addCallback(PendingFuture future, IndexedCallback callback, Executor executor) {
        listen(future, executor, callback::onSuccess, callback::onFailure);
    }

    public static void addCallback(PendingFuture future, EncoderCallback callback, Executor executor) {
        listen(future, executor, callback::onSuccess, callback::onFailure);
    }

    /** Completes as future does; cancelling the result leaves future alone. */
    public static PendingFuture nonCancellable(PendingFuture future) {
        SettableResult result = new SettableResult();
        // Runnable::run forwards the outcome on the completing thread, with no executor hop.
        listen(future, Runnable::run, result::set, result::setException);
        return result;
    }

    private static void listen(PendingFuture future, Executor executor, Consumer<Object> onSuccess,
            Consumer<Throwable> onFailure) {
        future.addListener(() -> {
            Object value;
            try {
                value = future.get();
            } catch (ExecutionException e) {
                // Unwraps ExecutionException so callbacks get the task's own error; a
                // CancellationException or an interrupt reaches the other catch unwrapped.
                onFailure.accept(e.getCause());
                return;
            } catch (Exception e) {
                onFailure.accept(e);
                return;
            }
            onSuccess.accept(value);
        }, executor);
    }
}
